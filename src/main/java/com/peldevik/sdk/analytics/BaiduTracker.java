/*
 * Forwards game lifecycle events to the Baidu OCPC action SDK and mirrors each one to Point as a
 * third-party event. init reads an action-set id and secret key from the app's manifest metadata.
 * Only when the key is non-empty does it start BaiduAction, pass it the OAID and build the
 * ThirdPartyConfig. Each event method first checks at runtime that the Baidu class exists and then
 * acts only if init succeeded. onResume reports the phone-state permission to BaiduAction until a
 * static flag records a report.
 */
package com.peldevik.sdk.analytics;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.baidu.mobads.action.BaiduAction;
import com.peldevik.sdk.common.util.DebugConfig;
import com.peldevik.sdk.common.util.IdentifierCache;
import com.peldevik.sdk.common.util.Logger2;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ThirdPartyEventData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * actionset 百度
 */
public class BaiduTracker implements ChannelReporter {


    /**
     * Static, so the flag is shared by every instance; once true, onRequestPermissionsResult
     * returns at once.
     */
    private static boolean permissionGranted = false;
    /**
     * Built only when init succeeds, so it is used only behind the initialized check.
     */
    private ThirdPartyConfig actionConfig;

    /**
     * Becomes true only after BaiduAction.init has run with a non-empty secret key.
     */
    boolean initialized = false;
    Context context = null;

    /**
     * Only the amount goes into the JSON, scaled by 100, so 6.0 becomes 600.0.
     */
    private JSONObject buildPurchaseJson(boolean success, float amount, String orderId) {
        JSONObject params = new JSONObject();
        try {
            params.put("purchase_money", amount * 100);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * Looked up by reflection on every call so a build without the Baidu library skips events
     * instead of failing when BaiduAction is first used.
     */
    private boolean isSdkAvailable() {
        boolean supported = true;
        try {
            Class.forName("com.baidu.mobads.action.BaiduAction");
        } catch (ClassNotFoundException e) {
            supported = false;
            Logger2.log("baiduoCPCsdk UnSupport");
        }

        return supported;
    }


    @Override
    public void start() {
    }

    @Override
    public void onUpgradeRole(int level) {
        Logger2.log("baiduoCPCsdk onGameUpgradeRole, init = " + initialized + "  ，level = " + level);
        if (!isSdkAvailable()) {
            return;
        }

        if (initialized) {
            BaiduAction.logAction("UPGRADE");
            Logger2.log("baiduoCPCsdk  onGameUpgradeRole done");
            Point.doThirdPartyEvent(context, actionConfig.buildEventData(ThirdPartyEventData.THIRD_TYPE_BAIDUOCPC,
                    ThirdPartyEventData.EVENT_TYPE_LEVEL_UP));

        }

    }

    /**
     * Reports the permission only if it is already held; otherwise the flag stays false and the
     * next onResume checks again.
     */
    private void requestPhonePermission() {


        Logger2.log("baiduoCPCsdk checkPermissions , init = " + initialized);
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            Logger2.log("baiduoCPCsdk checkPermissions READ_PHONE_STATE == PackageManager.PERMISSION_GRANTED ");
            // Request code 1024 is the same code used in the pre-M branch below.
            BaiduAction.onRequestPermissionsResult(1024, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
            permissionGranted = true;
            Logger2.log("baiduoCPCsdk checkPermissions done");
            return;
        }
    }

    /**
     * The arguments are ignored; the outcome depends only on the flag, on init state and on the
     * API level.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        if (permissionGranted) {
            Logger2.log("baiduoCPCsdk  onRequestPermissionsResult was success");
            return;
        }

        Logger2.log("baiduoCPCsdk onRequestPermissionsResult , init = " + initialized);

        if (!isSdkAvailable()) {
            return;
        }

        if (initialized) {

            // Runtime permissions start at API 23 (M); on older versions the permission was
            // granted at install, so it is reported as granted directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPhonePermission();
            } else {

                BaiduAction.onRequestPermissionsResult(1024, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
                permissionGranted = true;
                Logger2.log("baiduoCPCsdk onRequestPermissionsResult done");
            }


        }

    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void init(Application application) {
        // Context is stored before the availability check, so it is set even when the Baidu SDK is
        // absent.
        context = application;
        Logger2.log("baiduoCPCsdk init");
        if (!isSdkAvailable()) {
            return;
        }

        try {
            PackageManager packageManager = application.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);

            Bundle bundle = applicationInfo.metaData;
            if (bundle == null) {
                return;
            }
            // Bundle.getInt yields 0 when the key is missing.
            int baiduActionId = bundle.getInt("baiduOCPCActionSetID");
            String baiduOCPCAppSecretKey = bundle.getString("baiduOCPCAppSecretKey");
            if (!TextUtils.isEmpty(baiduOCPCAppSecretKey)) {
                BaiduAction.setPrintLog(DebugConfig.getInstance().isDebugEnabled());
                BaiduAction.init(application, baiduActionId, baiduOCPCAppSecretKey);
                // The OAID comes from the IdentifierCache map under "MSA_OAID" and may be null if
                // that entry is absent.
                String oaid = (String) IdentifierCache.getInstance().getIdentifiers().get("MSA_OAID");
                BaiduAction.setOaid(oaid);
                initialized = true;
                // The action-set id is turned into a string, and both app keys are left null for
                // this channel.
                actionConfig = new ThirdPartyConfig(context, baiduActionId + "", null, null, baiduOCPCAppSecretKey);
            }


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateRole(String name) {
        Logger2.log("baiduoCPCsdk onGameCreateRole , init = " + initialized + " ，name = " + name);
        if (!isSdkAvailable()) {
            return;
        }

        if (initialized) {
            /** 创建角色 */
            BaiduAction.logAction("CREATE_ROLE");
            Logger2.log("baiduoCPCsdk  onGameCreateRole done");
            Point.doThirdPartyEvent(context, actionConfig.buildEventData(ThirdPartyEventData.THIRD_TYPE_BAIDUOCPC,
                    ThirdPartyEventData.EVENT_TYPE_CREATE_ROLE));

        }

    }

    @Override
    public void onRegister(String type, boolean isLogin) {
        Logger2.log("baiduoCPCsdk register , init = " + initialized + "，type = " + type);

        if (!isSdkAvailable()) {
            return;
        }

        if (initialized) {
            BaiduAction.logAction("REGISTER");
            Logger2.log("baiduoCPCsdk register done");
            // Baidu logs REGISTER either way; isLogin only picks between the LOGIN and REGIEST
            // Point events.
            if (isLogin) {
                Point.doThirdPartyEvent(context, actionConfig.buildEventData(ThirdPartyEventData.THIRD_TYPE_BAIDUOCPC,
                        ThirdPartyEventData.EVENT_TYPE_LOGIN));
            } else {
                Point.doThirdPartyEvent(context, actionConfig.buildEventData(ThirdPartyEventData.THIRD_TYPE_BAIDUOCPC,
                        ThirdPartyEventData.EVENT_TYPE_REGIEST));
            }

        }

    }

    @Override
    public void onPurchase(boolean state, float amount, String currentOrderId) {
        Logger2.log("baiduoCPCsdk purchase , init = " + initialized + " state = " + state + " amount = " + amount + " currentOrderId = " + currentOrderId);

        if (!isSdkAvailable()) {
            return;
        }

        if (initialized) {
            // Failed purchases are logged but not reported to either system.
            if (state) {
                BaiduAction.logAction("PURCHASE", buildPurchaseJson(state, amount, currentOrderId));
                Logger2.log("baiduoCPCsdk purchase done");
                // The amount is sent in integer hundredths, so 6.0 becomes 600; the int cast drops
                // any fraction left after scaling.
                Point.doThirdPartyEvent(context, actionConfig.buildPurchaseEventData(ThirdPartyEventData.THIRD_TYPE_BAIDUOCPC,
                        ThirdPartyEventData.EVENT_TYPE_PURCHASE, currentOrderId, (int) (amount * 100)));
            }
        }

    }

    @Override
    public void exit() {
    }

    @Override
    public void onResume(Activity activity) {
        // Runs the permission report on every resume until the static flag is set.
        onRequestPermissionsResult(1024, null, null);
    }

    /**
     * 建议初始化之后调用
     */
    public void setPrivacyStatusAgree() {
        Logger2.log("baiduoCPCsdk setPrivacyStatusAgree , init = " + initialized);
        if (!isSdkAvailable()) {
            return;
        }

        if (initialized) {

            BaiduAction.setPrivacyStatus(1);
            Logger2.log("baiduoCPCsdk setPrivacyStatusAgree done");

        }


    }
}
