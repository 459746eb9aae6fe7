/*
 * Every event goes to CmgeAnalytics first, and its JSON is then used to choose the plugin calls.
 * Login, register and charge events, plus all role events, go on to each plugin in PLUGINS in
 * array order. Click and third-party events stay with CmgeAnalytics. setParams can change the
 * server type only if it runs before init.
 */
package com.tormerel.jtlyanalytics;

import android.content.Context;

import com.tormerel.jtlyanalytics.plugin.Config;
import com.tormerel.jtlyanalytics.plugin.point.AbsAnalytics;
import com.tormerel.jtlyanalytics.plugin.point.AppsFlyer;
import com.tormerel.jtlyanalytics.plugin.point.CmgeAnalytics;
import com.tormerel.jtlyanalytics.plugin.point.GoogleAnalytics;
import com.tormerel.jtlyanalytics.plugin.point.HMSCoreAnalysis;
import com.tormerel.jtlyanalytics.plugin.point.PointDataProxy;
import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;
import com.tormerel.jtlyanalytics.plugin.point.entity.ClickData;
import com.tormerel.jtlyanalytics.plugin.point.entity.ThirdPartyEventData;
import com.tormerel.jtlyanalytics.plugin.point.entity.UserExtraData;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 埋点入口：每个事件交给CmgeAnalytics上报到日志服务器，登录、注册、支付和角色事件
 * 再分发给第三方统计插件（各插件自己按meta-data开关决定是否上报）。
 */
public class Point {

    /**
     * Key looked up in the setParams map. A map without this key leaves the server type unchanged.
     */
    public static final String TYPE_FOR_SDK = "type_sdk";// 明确 SDK接入

    /**
     * Fixed dispatch order for init and for every forwarded event; each entry is the plugin's
     * shared instance.
     */
    private static final AbsAnalytics[] PLUGINS = {
            AppsFlyer.getInstance(), GoogleAnalytics.getInstance(), HMSCoreAnalysis.getInstance()};

    /**
     * 一定要在init之前调用，type_sdk为服务器类型（GP、OVERSEA、DEBUG ...）
     */
    public static void setParams(HashMap<String, String> params) {
        String type = params.get(TYPE_FOR_SDK);
        if (type != null) {
            Config.setSdkServerType(type);
        }
    }

    /**
     * Must run on a thread with a Looper (the Application's onCreate), for the 30 s resend loop.
     */
    public static void init(Context context, int sdkVersion, String buildVersion, PointDataProxy proxy) {
        // CmgeAnalytics is started before the plugins, so its setup is done even if a plugin's
        // init throws.
        CmgeAnalytics.getInstance().init(context, sdkVersion, buildVersion, proxy);
        for (AbsAnalytics plugin : PLUGINS) {
            plugin.init(context);
        }
    }

    /**
     * EV-Login, EV-Register and EV-Zf also go to the plugins, with the event's userId.
     */
    public static void doPoint(Context context, ActionData data) {
        CmgeAnalytics.getInstance().doPoint(context, data);
        JSONObject json = data.buildJson();
        // A null buildJson, or a missing key, gives "". That matches no action, so no plugin is
        // called, but CmgeAnalytics has still received the event.
        String action = json == null ? "" : json.optString("action");
        String userId = json == null ? "" : json.optString("userId");
        for (AbsAnalytics plugin : PLUGINS) {
            // Login and register pass only the userId string, while charge passes the whole
            // ActionData so each plugin can read the payment fields itself.
            if (ActionData.action_Login.equals(action)) {
                plugin.loginPoint(context, userId);
            } else if (ActionData.action_Register.equals(action)) {
                plugin.registPoint(context, userId);
            } else if (ActionData.action_Charge.equals(action)) {
                plugin.payPoint(context, data);
            }
        }
    }

    /**
     * Clicks are not forwarded to any plugin.
     */
    public static void doCLICK(Context context, ClickData data) {
        CmgeAnalytics.getInstance().doCLICK(context, data);
    }

    public static void doPointRole(Context context, UserExtraData data) {
        // Unlike doPoint, every role event is forwarded, whatever its action; each plugin filters
        // it.
        CmgeAnalytics.getInstance().doPointRoleCmge(context, data);
        for (AbsAnalytics plugin : PLUGINS) {
            plugin.doPointRole(context, data);
        }
    }

    public static void doThirdPartyEvent(Context context, ThirdPartyEventData data) {
        CmgeAnalytics.getInstance().doThirdPartyEvent(context, data);
    }
}
