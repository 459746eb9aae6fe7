/*
 * Forwards login, registration, payment and role events from the SDK to the AppsFlyer library as
 * in-app events. One lazily built instance is shared, and the dev key is static, so setAFKEY must
 * run before init. With an empty key, init returns without starting the library and every event
 * method does nothing. Each event method first checks isEnable, then turns the event data into a
 * map of AppsFlyer parameter names before calling logEvent.
 */
package com.tormerel.jtlyanalytics.plugin.point;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;
import com.tormerel.jtlyanalytics.plugin.point.entity.UserExtraData;
import com.tormerel.jtlyanalyticsV2.utils.AssetsUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppsFlyer extends AbsAnalytics{

    private AppsFlyer(){

    }

    private final static String AF = "AF_ENABLE_CONFIG";

    /**
     * Empty until setAFKEY runs; init and every event method check it before touching
     * AppsFlyerLib.
     */
    private static String AF_DEV_KEY = "";

    /**
     * Counts as supported only when AssetsUtil.getClass returns a class for the AppsFlyerLib name.
     */
    @Override
    public boolean isSupport(){
        String pluginName = "com.appsflyer.AppsFlyerLib";
        return AssetsUtil.getClass(pluginName) != null;
    }

    public boolean isTurnoff(Context context){
        return getConfigParams(context, AF);
    }

    @Override
    public String getAnalyticsPluginName() {
        return "AppsFlyer";
    }

    public static AppsFlyer getInstance(){
        return FlyerInstance.INSTANCE;
    }

    /**
     * Holder class: the JVM creates INSTANCE only when getInstance first touches this class,
     * giving one lazily built instance without locking.
     */
    private static class FlyerInstance{
        static AppsFlyer INSTANCE = new AppsFlyer();
    }

    public static void setAFKEY(String afkey){
        AF_DEV_KEY = afkey;
    }

    /**
     * The library is initialised with the dev key and listener before start is called on the same
     * context. The listener only writes each conversion or attribution entry, or the failure
     * message, to the log under the APPFLYERS tag; nothing is fed back into the SDK.
     */
    @Override
    public void init(final Context context) {
        if(isEnable(context)){
            if (TextUtils.isEmpty(AF_DEV_KEY)) {
                return;
            }
            AppsFlyerLib.getInstance().setDebugLog(true);

            AppsFlyerLib.getInstance().init(AF_DEV_KEY, new AppsFlyerConversionListener(){
                @Override
                public void onConversionDataSuccess(Map<String, Object> conversionData) {
                    for (String attrName : conversionData.keySet()) {
                        Log.d("APPFLYERS", " attribute : " + attrName + "  =  " + conversionData.get(attrName));
                    }
                }

                @Override
                public void onConversionDataFail(String errorMessage) {
                    Log.d("APPFLYERS", " conversion error Message From appsflyers :  " + errorMessage);
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> attributionData) {
                    for (String attrName : attributionData.keySet()) {
                        Log.d("APPFLYERS", " attribute : " + attrName + "  =  " + attributionData.get(attrName));
                    }
                }

                @Override
                public void onAttributionFailure(String errorMessage) {
                    Log.d("APPFLYERS", " attribution error Message From appsflyers :  " + errorMessage);
                }
            }, context);
            AppsFlyerLib.getInstance().start(context);
        }
    }

    /**
     * Skipped when the plugin is disabled, when no key is set or when user_id is empty; otherwise
     * the user id goes out as PARAM_1 of a LOGIN event.
     */
    @Override
    public void loginPoint(Context context, String user_id) {
        if (isEnable(context) && !TextUtils.isEmpty(AF_DEV_KEY) && !TextUtils.isEmpty(user_id)){

            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put(AFInAppEventParameterName.PARAM_1, user_id);
            AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.LOGIN, eventValue);

        }
    }

    /**
     * registmethod is sent as the registration method of a COMPLETE_REGISTRATION event; an empty
     * one sends nothing.
     */
    @Override
    public void registPoint(Context context, String registmethod) {
        if (isEnable(context) && !TextUtils.isEmpty(AF_DEV_KEY) && !TextUtils.isEmpty(registmethod)){

            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put(AFInAppEventParameterName.REGISTRATION_METHOD, registmethod);
            AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.COMPLETE_REGISTRATION, eventValue);

        }
    }

    /**
     * Reads the payment from the JSON that data builds. zfMn becomes revenue, currency the
     * currency, productId the content id, zfId the order id and state the receipt id, while
     * quantity is always 1. A null JSON skips the event, and keys missing from it become empty
     * strings through optString.
     */
    @Override
    public void payPoint(Context context, ActionData data) {
        if (isEnable(context) && !TextUtils.isEmpty(AF_DEV_KEY) && data != null){

            JSONObject productjson = data.buildJson();
            if (productjson != null){

                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put(AFInAppEventParameterName.REVENUE, productjson.optString("zfMn"));
                eventValue.put(AFInAppEventParameterName.CURRENCY, productjson.optString("currency"));
                eventValue.put(AFInAppEventParameterName.QUANTITY, 1);
                eventValue.put(AFInAppEventParameterName.CONTENT_ID, productjson.optString("productId"));
                eventValue.put(AFInAppEventParameterName.ORDER_ID, productjson.optString("zfId"));
                eventValue.put(AFInAppEventParameterName.RECEIPT_ID, productjson.optString("state"));

                AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.PURCHASE, eventValue);
            }

        }
    }

    /**
     * Sends one of five events chosen by the action field, compared without case, sharing seven
     * common parameters PARAM_1 to PARAM_7. For example, action ev-rolelevelup matches
     * EV-RoleLevelUp and sends LEVEL_ACHIEVED with roleLevel added. An action absent from the JSON
     * reads as an empty string and lands in af_others.
     */
    @Override
    public void doPointRole(Context context, UserExtraData data) {
        if (isEnable(context) && !TextUtils.isEmpty(AF_DEV_KEY) && data != null){

            JSONObject roleEventJosn = data.buildJson();

            String action = roleEventJosn.optString("action");
            String userId = roleEventJosn.optString("userId");
            String roleId = roleEventJosn.optString("roleId");
            String roleName = roleEventJosn.optString("roleName");
            String roleLevel = roleEventJosn.optString("roleLevel");
            String serverId = roleEventJosn.optString("serverId");
            String serverName = roleEventJosn.optString("serverName");
            // The JSON's channelUserId is what goes out as PARAM_6.
            String userLabel = roleEventJosn.optString("channelUserId");
            String operateTime = roleEventJosn.optString("operateTime");
            String vipLevel = roleEventJosn.optString("vipLevel");

            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put(AFInAppEventParameterName.PARAM_1, roleId);
            eventValue.put(AFInAppEventParameterName.PARAM_2, roleName);
            eventValue.put(AFInAppEventParameterName.PARAM_3, userId);
            eventValue.put(AFInAppEventParameterName.PARAM_4, serverId);
            eventValue.put(AFInAppEventParameterName.PARAM_5, serverName);
            eventValue.put(AFInAppEventParameterName.PARAM_6, userLabel);
            eventValue.put(AFInAppEventParameterName.PARAM_7, operateTime);

            if (action.equalsIgnoreCase("EV-RoleLevelUp")){
                eventValue.put(AFInAppEventParameterName.LEVEL, roleLevel);

                AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.LEVEL_ACHIEVED, eventValue);
            }else if (action.equalsIgnoreCase("EV-FinishGuide")){
                // Tutorial completion carries success true and the action name as both tutorial id
                // and content.
                eventValue.put(AFInAppEventParameterName.SUCCESS,true);
                eventValue.put(AFInAppEventParameterName.TUTORIAL_ID, "EV-FinishGuide");
                eventValue.put(AFInAppEventParameterName.CONTENT, "EV-FinishGuide");

                AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.TUTORIAL_COMPLETION, eventValue);
            }else if (action.equalsIgnoreCase("EV-VipLevelUp")){
                // VIP level-ups use a custom parameter key and event name rather than AppsFlyer
                // constants.
                eventValue.put("af_vip_level", vipLevel);

                AppsFlyerLib.getInstance().logEvent(context, "af_viplevel_achieved", eventValue);
            }else if (action.equalsIgnoreCase("EV-CreateRole")){

                AppsFlyerLib.getInstance().logEvent(context, "af_createrole", eventValue);
            }else{
                AppsFlyerLib.getInstance().logEvent(context, "af_others", eventValue);
            }
        }
    }

}
