/*
 * Plain public fields with no defaults beyond Java's: ints are 0, which turns limits and reports
 * off, and texts are null.
 */
package com.tormerel.jtlyanalytics.addiction.entity;

/**
 * 渠道防沉迷配置，由SDK初始化和实名查询的回复填写。时长单位为秒。
 */
public class AddictionConfig {

    /** 时长限制开关，0为关闭 */
    public int gameTimeLimitSwitch;
    /** 游客限制时间重置，0：15天重置，1：每天重置 */
    public int resetTouristGameTime;
    /** 未实名(游客)玩家累计最大游戏时长 */
    public int touristLimitGameTime;
    /** 未实名(游客)提前通知退出时间 */
    public int touristAlertGameTime;
    /** 未成年人每天最大游戏时长 */
    public int juvenileLimitGameTime;
    /** 未成年人禁止登陆时间点，时间戳 */
    public long juvenileLimitDatetime;
    /** 上报间隔时间，0为不上报 */
    public int gameTimeReportInterval;

    /**
     * Message texts set alongside the limits; nothing here checks them for null or empty.
     */
    public String textWhenKickTouristForGameTime;
    public String textBeforeKickTouristForGameTime;
    public String textWhenKickJuvenileForGameTime;
    public String textWhenKickJuvenileForDateTime;
    public String textWhenTouristLogin;
    public String textWhenJuvenileLogin;
}
