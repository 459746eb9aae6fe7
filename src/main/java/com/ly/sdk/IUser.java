/*
 * Contract for a user plugin called by LYUser. It covers login, account switching, logout, exit,
 * role data, real-name and anti-addiction checks, customer service and the protocol dialog;
 * isSupportMethod tests an operation by name.
 */
package com.ly.sdk;

import android.app.Activity;

import com.ly.sdk.protocol.IProtocolListener;

/**
 * 用户插件（渠道登录等），由 LYUser 调用
 */
public interface IUser {
    boolean isSupportMethod(String method);

    void login();

    void switchLogin();

    void logout();

    void exit();

    void submitExtraData(UserExtraData extraData);

    void realNameRegister();

    void queryAntiAddiction();

    int supportGameLimmitType();

    void showServicer();

    String getOAIDParams();

    void showProtocol(Activity activity, IProtocolListener listener);
}
