package com.peldevik.sdk;

/**
 * 用户回调接口
 */
public interface IUserCallback {

    /**
     * 防沉迷实名认证部分回调
     *
     * @param realNameInfo
     */
    void updateReal(RealNameInfo realNameInfo);


    /**
     * 同意用户协议后回调继续执行
     */
    void agreeProtocol();

    /**
     * 用户拒绝协议时回调
     */
    void killApp();
}
