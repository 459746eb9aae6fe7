/*
 * Forwards custom events to the ThinkingAnalytics SDK, and init must run first. When the library
 * is present and the meta-data switch reads true, init reads the app id and server URL from
 * meta-data and creates the shared SDK instance in a static field. doCustomizeEvent then sends
 * each event whose name is outside a fixed exclusion list, merging common data, a fresh BaseData
 * and the caller's map. The login, register, order, pay, role and lifecycle hooks have empty
 * bodies, so nothing is sent for them here.
 */
package com.tormerel.jtlyanalyticsV2.plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.tormerel.jtlyanalyticsV2.utils.AssetsUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 集成ThinkingAnalytics
 */

public class ThinkingAnalytics extends AbsAnalytics {

    private static final String THINKING_SERVER_URL_KEY = "TA_SERVER_URL";                          //ThinkingData服务地址
    private static final String THINGKING_PARAMS = "TA_APP_ID";                                     //ThinkingData appId
    private static final String THINKINGANALYTICS = "THINKINGANALYTICS_ENABLE_CONFIG";              //ThinkingData开关，true 为开启

    private static String THINKING_DEV_APPID;                                                             // ThinkingData appId
    public static String THINKING_SERVER_URL;                                                                 // ThinkingData服务地址
    private static ThinkingAnalyticsSDK thinkingAnalyticsSDK;

    /**
     * 判断是否支持该统计方式（是否在项目引入相关统计类库）
     * return true 表示已引入相关统计类库
     */
    @Override
    public boolean isSupport() {
        // Looks the SDK class up by name, so true means the class was found at runtime.
        String pluginName = "cn.thinkingdata.android.ThinkingAnalyticsSDK";
        return AssetsUtil.getClass(pluginName) != null;
    }

    @Override
    public boolean isTurnoff(Context context) {
        // True only when meta-data THINKINGANALYTICS_ENABLE_CONFIG reads true, which is what
        // isEnable requires.
        return getConfigParamsEnable(context, THINKINGANALYTICS);
    }

    @Override
    public String getAnalyticsPluginName() {
        return "ThinkingAnalytics";
    }

    /**
     * Private, so the holder below supplies the only instance.
     */
    private ThinkingAnalytics() {
    }


    /**
     * 获取配置中的参数
     *
     * @param context
     * @return true 表示参数缺失
     */
    private boolean getParams(Context context) {
        // Example: if TA_APP_ID is set but TA_SERVER_URL is absent, the URL is null, so this
        // returns true and init creates no SDK.
        THINKING_DEV_APPID = getParams(context, THINGKING_PARAMS);
        THINKING_SERVER_URL = getParams(context, THINKING_SERVER_URL_KEY);

        return TextUtils.isEmpty(THINKING_DEV_APPID) || TextUtils.isEmpty(THINKING_SERVER_URL);
    }

    /**
     * Holder idiom: the JVM creates the instance once, on the first getInstance call, under
     * class-initialisation locking.
     */
    private static class ThinkInstance {
        static final ThinkingAnalytics INTSANCE = new ThinkingAnalytics();
    }

    public static ThinkingAnalytics getInstance() {
        return ThinkInstance.INTSANCE;
    }

    @Override
    public void init(Context context) {
        if (isEnable(context)) {
            if (!getParams(context)) {
                String TA_CONFIG_NAME = context.getPackageName();
                TDConfig config = TDConfig.getInstance(context, THINKING_DEV_APPID, THINKING_SERVER_URL, TA_CONFIG_NAME);
                thinkingAnalyticsSDK = ThinkingAnalyticsSDK.sharedInstance(config);
            }
        }
    }

    @Override
    public void loginPoint(Context context, String useId) {

    }

    @Override
    public void registPoint(Context context, String type) {

    }

    @Override
    public void preOrder(Context context, HashMap<String, Object> hashMap) {

    }

    @Override
    public void payPoint(Context context, HashMap<String, Object> hashMap) {

    }

    @Override
    public void doPointRole(Context context, String eventName, HashMap<String, Object> hashMap) {

    }

    @Override
    public void doCustomizeEvent(Context context, String eventName, HashMap<String, Object> hashMap) {
        // Requires a non-null eventName; without a successful init that created the SDK nothing is sent.
        if (isEnable(context)) {
            // Names are compared case-insensitively, so Click or RECHARGE are skipped while, say,
            // level_up is sent.
            if (!(eventName.equalsIgnoreCase("crash")
                    || eventName.equalsIgnoreCase("click")
                    || eventName.equalsIgnoreCase("game_pause")
                    || eventName.equalsIgnoreCase("game_resume")
                    || eventName.equalsIgnoreCase("sdk_login_hw_cache")
                    || eventName.equalsIgnoreCase("sdk_login_hw_cache_fail")
                    || eventName.equalsIgnoreCase("sdk_login_hw_no_cache")
                    || eventName.equalsIgnoreCase("sdk_login_hw_no_cache_fail")
                    || eventName.equalsIgnoreCase("diagnostic")
                    || eventName.equalsIgnoreCase("sdk_login")
                    || eventName.equalsIgnoreCase("recharge")
            )) {

                DistributionParams data = new DistributionParams();

                // A new payload is built per event: common data from CommonData, then this call's
                // map, then the BaseData subset, which wins on duplicate keys.
                JSONObject commonData = CommonData.getCommonData().buildThinkDataJson();
                data.setCommonData(commonData);

                // Building BaseData per event rereads SharedPreferences and package info on every
                // call, and throws if the package lookup fails.
                BaseData dataBase = new BaseData(context);
                data.setBaseData(dataBase);

                data.setParams(hashMap);
                // Null when init was not called or found the library, switch or parameters
                // missing; the event is then dropped.
                if (thinkingAnalyticsSDK != null) {
                    thinkingAnalyticsSDK.track(eventName, data.buildJson());
                }
            }
        }
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }
}
