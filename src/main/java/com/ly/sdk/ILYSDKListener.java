package com.ly.sdk;

import com.ly.sdk.verify.LRealNameInfo;
import com.ly.sdk.verify.UToken;

/**
 * 游戏接收 LYSDK 结果的监听。onResult 的 code：1 初始化成功，5 登录失败，10 支付成功，11 支付失败，
 * 36 确认退出，37 取消退出。
 */
public interface ILYSDKListener {
    void onResult(int code, String msg);

    /** 渠道登录成功（JSON：userid, username, timestamp, sign） */
    void onLoginResult(String result);

    /** 切换账号成功（同上） */
    void onSwitchAccount(String result);

    /** 登录或切换后的服务器认证；失败时 token 为 null */
    void onAuthResult(UToken token);

    void onLogout();

    void onRealNameResult(LRealNameInfo info);

    /** 1 防沉迷用户，0 不是 */
    void onRealNameRegister(int type);
}
