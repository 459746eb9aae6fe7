/*
 * Forwards account calls to the IUser plugin created for LY_USER_PLUGIN, gating each on isSupport
 * with the method's own name. Before init the plugin is null. In that state most calls do nothing,
 * getOAIDParams returns an empty string, and showProtocol falls back to the channel SDK's protocol
 * dialog. Once a plugin exists, showProtocol either delegates to it or, if the plugin does not
 * support it, calls onAgreed at once.
 */
package com.ly.sdk.plugin;

import android.app.Activity;

import com.ly.sdk.IUser;
import com.ly.sdk.LYSDK;
import com.ly.sdk.UserExtraData;
import com.ly.sdk.log.Log;
import com.ly.sdk.protocol.IProtocolListener;
import com.soldetix.supersdk.CSSuperSDKSDK;

/**
 * 用户功能：登录、切换账号、登出、退出、角色上报、实名、客服。转给配置 LY_USER_PLUGIN 的插件，
 * 插件不支持的方法不调用。
 */
public class LYUser {
    private static final String TAG = "LYSDK";
    private static LYUser instance;

    private IUser userPlugin;

    private LYUser() {
    }

    public static LYUser getInstance() {
        if (instance == null) {
            instance = new LYUser();
        }
        return instance;
    }

    /**
     * Overwrites any earlier plugin. The cast throws ClassCastException if the configured class
     * does not implement IUser.
     */
    public void init() {
        userPlugin = (IUser) LYSDK.getInstance().createPlugin("LY_USER_PLUGIN");
    }

    public boolean isSupport(String method) {
        // Shared null-safe gate, so every forward below is a no-op before init.
        return userPlugin != null && userPlugin.isSupportMethod(method);
    }

    public void login() {
        if (isSupport("login")) {
            userPlugin.login();
        }
    }

    public void switchLogin() {
        if (isSupport("switchLogin")) {
            userPlugin.switchLogin();
        }
    }

    public void logout() {
        if (isSupport("logout")) {
            userPlugin.logout();
        }
    }

    public void exit() {
        if (isSupport("exit")) {
            userPlugin.exit();
        }
    }

    /**
     * Unlike the other forwards, an unsupported submitExtraData is logged, so missing role reports
     * show up in logcat.
     */
    public void submitExtraData(UserExtraData extraData) {
        if (isSupport("submitExtraData")) {
            userPlugin.submitExtraData(extraData);
        } else {
            Log.i(TAG, "submitExtraData not supported");
        }
    }

    public void realNameRegister() {
        if (isSupport("realNameRegister")) {
            userPlugin.realNameRegister();
        }
    }

    public void queryAntiAddiction() {
        if (isSupport("queryAntiAddiction")) {
            userPlugin.queryAntiAddiction();
        }
    }

    public void showServicer() {
        if (isSupport("showServicer")) {
            userPlugin.showServicer();
        }
    }

    /**
     * 设备标识 JSON（含 MSA_OAID）；插件不支持时为空串
     */
    public String getOAIDParams() {
        // Before init, or when the plugin lacks the method, callers get "" and never null from
        // this branch.
        return isSupport("getOAIDParams") ? userPlugin.getOAIDParams() : "";
    }

    /**
     * 插件在 LYSDK.init 中才创建，之前（闪屏）走渠道 SDK 的隐私协议；插件不支持时直接视为已同意
     */
    public void showProtocol(Activity activity, IProtocolListener listener) {
        // This is checked before isSupport because isSupport also returns false for a null plugin.
        // Without this branch, the pre-init case would fall into the final else and agree without
        // showing anything.
        if (userPlugin == null) {
            CSSuperSDKSDK.getInstance().showProtocol(activity, listener);
        } else if (isSupport("showProtocol")) {
            userPlugin.showProtocol(activity, listener);
        } else {
            listener.onAgreed();
        }
    }
}
