package com.tormerel.jtlyanalytics.addiction;

/**
 * 防沉迷回调，由接入方实现并通过AddictionUtil.setCallBack传入
 */
public interface AddictionCallBackInterface {

    /**
     * 达到限制，踢出游戏。1：游客时长，2：未成年当天时长，4：未成年禁止时间段
     */
    void exit(int tag);

    /**
     * 游客提醒框里选择继续游戏
     */
    void continuegame();

    /**
     * 游客提醒框里选择去实名
     */
    void toreal();
}
