package com.peldevik.sdk;

/**
 * 游戏退出回调接口
 */
public interface ICmgeGameQuitCallBack {

    /**
     * 退出处理完成后回调
     */
    void callback();
}
