/*
 * Forwards login, registration, payment and role events to Firebase Analytics as logged events
 * with Bundle parameters. One lazily built instance is shared, and each method acts only when
 * isEnable allows it. Unlike the AppsFlyer path there is no key to set: init just turns collection
 * on.
 */
package com.tormerel.jtlyanalytics.plugin.point;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;
import com.tormerel.jtlyanalytics.plugin.point.entity.UserExtraData;
import com.tormerel.jtlyanalyticsV2.utils.AssetsUtil;

import org.json.JSONObject;

public class GoogleAnalytics extends AbsAnalytics{


    private final static String FIREBASE = "FIREBASE_ENABLE_CONFIG";



    private GoogleAnalytics(){

    }

    /**
     * Supported only when AssetsUtil.getClass returns a class for the FirebaseAnalytics name.
     */
    @Override
    public boolean isSupport(){
        String pluginName = "com.google.firebase.analytics.FirebaseAnalytics";
        return AssetsUtil.getClass(pluginName) != null;
    }

    public boolean isTurnoff(Context context){
        return getConfigParams(context, FIREBASE);
    }

    @Override
    public String getAnalyticsPluginName() {
        return "GoogleAnalytics";
    }

    public static GoogleAnalytics getInstance(){
        return AnalyticsInstance.INSTANCE;
    }

    /**
     * Holder class: INSTANCE is built on the first getInstance call, and class initialisation
     * gives one instance without locking.
     */
    private static class AnalyticsInstance{
        private static GoogleAnalytics INSTANCE = new GoogleAnalytics();
    }

    /**
     * Each method below fetches FirebaseAnalytics.getInstance itself, so none of them depends on
     * state kept from this call.
     */
    @Override
    public void init(Context context) {
        if(isEnable(context)){
            FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(true);
        }
    }

    /**
     * Sets the Firebase user id first, then logs LOGIN with the same id stored under the
     * NUMBER_OF_PASSENGERS parameter. An empty user_id skips both.
     */
    @Override
    public void loginPoint(Context context, String user_id) {
        if (isEnable(context) && !TextUtils.isEmpty(user_id)){
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.NUMBER_OF_PASSENGERS, user_id);

            FirebaseAnalytics.getInstance(context).setUserId(user_id);
            FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
        }
    }

    /**
     * The registration method travels as ITEM_CATEGORY of a SIGN_UP event; an empty one sends
     * nothing.
     */
    @Override
    public void registPoint(Context context, String registmethod) {
        if (isEnable(context) && !TextUtils.isEmpty(registmethod)){

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, registmethod);

            FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);
        }
    }

    /**
     * Builds a PURCHASE bundle from the payment JSON: zfMn as price, currency, productId as item
     * id, zfId as transaction id and state as item category, with quantity fixed at 1. Price is
     * put as a string. Missing keys give empty strings, and a null JSON sends nothing.
     */
    @Override
    public void payPoint(Context context, ActionData data) {
        if (isEnable(context) && data != null){
            JSONObject productjson = data.buildJson();
            if (productjson != null){

                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.PRICE, productjson.optString("zfMn"));
                bundle.putString(FirebaseAnalytics.Param.CURRENCY, productjson.optString("currency"));
                bundle.putInt(FirebaseAnalytics.Param.QUANTITY, 1);
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, productjson.optString("productId"));
                bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, productjson.optString("zfId"));
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, productjson.optString("state"));

                FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);

            }
        }
    }

    /**
     * Seven shared parameters, ga_params_1 to ga_params_7, carry role id, role name, user id,
     * server id, server name, channelUserId and operate time. The action, compared without case,
     * then picks the event. EV-RoleLevelUp adds LEVEL and logs LEVEL_UP. EV-FinishGuide adds
     * ga_params_8 and ga_params_9 and logs TUTORIAL_COMPLETE. EV-VipLevelUp and EV-CreateRole use
     * custom names, and anything else, including an empty action, logs ga_others.
     */
    @Override
    public void doPointRole(Context context, UserExtraData data) {
        if (isEnable(context) && data != null){
            JSONObject roleEventJosn = data.buildJson();

            String action = roleEventJosn.optString("action");
            String userId = roleEventJosn.optString("userId");
            String roleId = roleEventJosn.optString("roleId");
            String roleName = roleEventJosn.optString("roleName");
            String roleLevel = roleEventJosn.optString("roleLevel");
            String serverId = roleEventJosn.optString("serverId");
            String serverName = roleEventJosn.optString("serverName");
            String userLabel = roleEventJosn.optString("channelUserId");
            String operateTime = roleEventJosn.optString("operateTime");
            String vipLevel = roleEventJosn.optString("vipLevel");

            Bundle bundle = new Bundle();
            bundle.putString("ga_params_1", roleId);
            bundle.putString("ga_params_2", roleName);
            bundle.putString("ga_params_3", userId);
            bundle.putString("ga_params_4", serverId);
            bundle.putString("ga_params_5", serverName);
            bundle.putString("ga_params_6", userLabel);
            bundle.putString("ga_params_7", operateTime);

            if (action.equalsIgnoreCase("EV-RoleLevelUp")){
                bundle.putString(FirebaseAnalytics.Param.LEVEL, roleLevel);

                FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.LEVEL_UP, bundle);
            }else if (action.equalsIgnoreCase("EV-FinishGuide")){
                bundle.putBoolean("ga_params_9", true);
                bundle.putString("ga_params_8", "EV-FinishGuide");

                FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, bundle);
            }else if (action.equalsIgnoreCase("EV-VipLevelUp")){
                bundle.putString("ga_vip_level", vipLevel);

                FirebaseAnalytics.getInstance(context).logEvent("ga_viplevel_achieved", bundle);
            }else if (action.equalsIgnoreCase("EV-CreateRole")){

                FirebaseAnalytics.getInstance(context).logEvent("ga_createrole", bundle);
            }else{
                FirebaseAnalytics.getInstance(context).logEvent("ga_others", bundle);
            }
        }
    }

}
