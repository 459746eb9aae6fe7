/*
 * Forwards login, registration, payment and role events to the HMS HiAnalytics library as named
 * events carrying Bundle parameters. One lazily built instance is shared. init turns on the
 * library's log and sets its report policies, and every event method acts only when isEnable
 * allows it. Login, registration and payment each use a fixed event name, while role events pick
 * theirs from the action field.
 */
package com.tormerel.jtlyanalytics.plugin.point;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsTools;
import com.huawei.hms.analytics.type.ReportPolicy;
import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;
import com.tormerel.jtlyanalytics.plugin.point.entity.UserExtraData;
import com.tormerel.jtlyanalyticsV2.utils.AssetsUtil;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class HMSCoreAnalysis extends AbsAnalytics {

    private HMSCoreAnalysis(){

    }

    private final static String HAWEI = "HAWEI_ENABLE_CONFIG";

    private final static String HMS_LOGIN = "hms_login";

    private final static String HMS_REGIST = "hms_regist";

    private final static String HMS_PAY = "hms_pay";

    private final static String HMS_ROLEEVENT = "hms_roleevent";

    public static HMSCoreAnalysis getInstance(){
        return AnalysisInstance.INSTANCE;
    }

    /**
     * Holder class: the final INSTANCE is created on the first getInstance call.
     */
    private static class AnalysisInstance{
        final static HMSCoreAnalysis INSTANCE = new HMSCoreAnalysis();
    }

    /**
     * Supported only when AssetsUtil.getClass returns a class for the HiAnalytics name.
     */
    @Override
    public boolean isSupport(){
        String pluginName = "com.huawei.hms.analytics.HiAnalytics";
        return AssetsUtil.getClass(pluginName) != null;
    }

    public boolean isTurnoff(Context context){
        return getConfigParams(context, HAWEI);
    }

    @Override
    public String getAnalyticsPluginName() {
        return "HMSCoreAnalysis";
    }

    /**
     * Runs only when the plugin is enabled. The event methods never call uploadStrategy
     * themselves, so the report policies are set only here.
     */
    @Override
    public void init(Context context) {
        if(isEnable(context)){
            HiAnalyticsTools.enableLog();

            // 设置数据的上报策略
            uploadStrategy(context);

        }
    }

    /**
     * An empty user_id sends nothing; otherwise it goes under hms_params_1 of hms_login.
     */
    @Override
    public void loginPoint(Context context, String user_id) {
        if( isEnable(context) && !TextUtils.isEmpty(user_id)){

            Bundle bundle = new Bundle();
            bundle.putString("hms_params_1", user_id);

            HiAnalytics.getInstance(context).onEvent(HMS_LOGIN, bundle);
        }
    }

    /**
     * Same shape as login, with the registration method in hms_params_1 of hms_regist.
     */
    @Override
    public void registPoint(Context context, String registmethod) {
        if( isEnable(context) && !TextUtils.isEmpty(registmethod)){

            Bundle bundle = new Bundle();
            bundle.putString("hms_params_1", registmethod);

            HiAnalytics.getInstance(context).onEvent(HMS_REGIST, bundle);
        }
    }

    /**
     * Maps the payment JSON onto dollar-prefixed keys: zfMn to $Revenue, currency to $Accuracy,
     * productId to $ProductId, zfId to $OrderId and state to $Result, with $Quantity fixed at 1. A
     * null JSON sends nothing, and absent keys become empty strings.
     */
    @Override
    public void payPoint(Context context, ActionData data) {
        if( isEnable(context) && data != null){

            JSONObject productjson = data.buildJson();
            if (productjson != null){

                Bundle bundle = new Bundle();
                bundle.putString("$Revenue", productjson.optString("zfMn"));
                bundle.putString("$Accuracy", productjson.optString("currency"));
                bundle.putInt("$Quantity", 1);
                bundle.putString("$ProductId", productjson.optString("productId"));
                bundle.putString("$OrderId", productjson.optString("zfId"));
                bundle.putString("$Result", productjson.optString("state"));

                HiAnalytics.getInstance(context).onEvent(HMS_PAY, bundle);
            }

        }
    }

    /**
     * Mixes dollar-prefixed keys ($RoleName, $Server) with numbered hms_params keys for the seven
     * shared fields, and the action, compared without case, chooses the event. Level-ups and
     * finished guides both go out as hms_roleevent and differ only in their extra keys: $Level for
     * level-ups, and $Result true with hms_params_6 and $Content for finished guides.
     */
    @Override
    public void doPointRole(Context context, UserExtraData data) {
        if( isEnable(context) && data != null){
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
            bundle.putString("hms_params_1", roleId);
            bundle.putString("$RoleName", roleName);
            bundle.putString("hms_params_2", userId);
            bundle.putString("$Server", serverId);
            bundle.putString("hms_params_3", serverName);
            bundle.putString("hms_params_4", userLabel);
            bundle.putString("hms_params_5", operateTime);

            if (action.equalsIgnoreCase("EV-RoleLevelUp")){
                bundle.putString("$Level", roleLevel);

                HiAnalytics.getInstance(context).onEvent(HMS_ROLEEVENT, bundle);
            }else if (action.equalsIgnoreCase("EV-FinishGuide")){
                bundle.putBoolean("$Result", true);
                bundle.putString("hms_params_6", "EV-FinishGuide");
                bundle.putString("$Content", "EV-FinishGuide");

                HiAnalytics.getInstance(context).onEvent(HMS_ROLEEVENT, bundle);
            }else if (action.equalsIgnoreCase("EV-VipLevelUp")){
                // VIP level-ups, role creation and every other action, including an empty one,
                // each get their own event name.
                bundle.putString("hms_vip_level", vipLevel);

                HiAnalytics.getInstance(context).onEvent("hms_viplevel_achieved", bundle);
            }else if (action.equalsIgnoreCase("EV-CreateRole")){

                HiAnalytics.getInstance(context).onEvent("hms_createrole", bundle);
            }else{
                HiAnalytics.getInstance(context).onEvent("hms_others", bundle);
            }

        }
    }

    /**
     * Combines two policies in one set: report when the app moves to the background, and on a
     * schedule whose threshold is given in seconds, here 10 * 60 = 600. setReportPolicies receives
     * both in a single call.
     */
    private void uploadStrategy(Context context){
        // 应用切到后台或每10分钟时，上报事件。
        ReportPolicy policy1 = ReportPolicy.ON_MOVE_BACKGROUND_POLICY;
        ReportPolicy policy2 = ReportPolicy.ON_SCHEDULED_TIME_POLICY;
        // 设置周期上报数据间隔时间(单位：秒)
        policy2.setThreshold(10 * 60);

        Set<ReportPolicy> policies = new HashSet<>();
        policies.add(policy2);
        policies.add(policy1);

        // 设置上报策略
        HiAnalytics.getInstance(context).setReportPolicies(policies);
    }
}
