/*
 * Forwards game events to the Gism SDK and mirrors each forwarded event to Point as a third-party
 * record tagged THIRD_TYPE_GISM. init reads the app id, name and channel from manifest metadata.
 * Only when all three are usable does it initialize GismSDK, set initialized and build
 * thirdPartyHelper. Every event method first checks that the Gism class is on the classpath and
 * that initialized is true, so with missing metadata or a missing library every event is a logged
 * no-op. init must run before any event.
 */
package com.peldevik.sdk.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.peldevik.sdk.common.util.Logger2;
import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ThirdPartyEventData;

/**
 * 类描述： gism 统计上报
 */

public class GismReporter implements ChannelReporter {

    /**
     * Set only by a successful init; it also guards every use of thirdPartyHelper, which is
     * created in the same step.
     */
    boolean initialized = false;
    private Application application;
    private ThirdPartyConfig thirdPartyHelper;

    /**
     * 判断Gism环境是否存在
     *
     * @return true-存在，false-不存在
     */
    private boolean isGismAvailable() {
        // Probes by reflection on every call, so the event methods can skip Gism calls when the
        // library is not packaged; a missing class is logged and yields false.
        try {
            Class.forName("com.gism.sdk.GismSDK");
        } catch (ClassNotFoundException e) {
            Logger2.log("Gism UnSupport");
            return false;
        }
        return true;
    }


    @Override
    public void start() {

        Logger2.log("Gism start init = " + initialized);
        if (isGismAvailable() && initialized) {
            GismSDK.onLaunchApp();
            Logger2.log("Gism start done");
            //统计三方
            Point.doThirdPartyEvent(application, thirdPartyHelper.buildEventData(ThirdPartyEventData.THIRD_TYPE_GISM, ThirdPartyEventData.EVENT_TYPE_START));
        }
    }

    @Override
    public void onUpgradeRole(int level) {

        Logger2.log("Gism onGameUpgradeRole, init = " + initialized + "  ，level = " + level);
        if (isGismAvailable() && initialized) {
            GismSDK.onEvent(GismEventBuilder.onUpgradeEvent()
                    .level(level)// 等级
                    .build());
            Logger2.log("Gism onGameUpgradeRole done");
            //统计三方
            Point.doThirdPartyEvent(application, thirdPartyHelper.buildEventData(ThirdPartyEventData.THIRD_TYPE_GISM, ThirdPartyEventData.EVENT_TYPE_LEVEL_UP));

        }

    }

    /**
     * Gism has no pause or resume hook here, so the lifecycle dispatches from StatisticsManager do
     * nothing for this channel.
     */
    @Override
    public void onPause(Activity context) {


    }


    @Override
    public void init(Application application) {
        this.application = application;
        if (isGismAvailable()) {
            Logger2.log("Gism init");

            try {
                PackageManager packageManager = application.getPackageManager();
                ApplicationInfo applicationInfo = null;
                // GET_META_DATA is what fills metaData; without any manifest meta-data the bundle
                // is null, and init returns with initialized still false.
                applicationInfo = packageManager.getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = applicationInfo.metaData;
                if (bundle == null) {
                    return;
                }
                // Bundle.getInt yields 0 for an absent or non-integer key, so a missing id or
                // channel becomes the string "0" and is rejected below; the name instead defaults
                // to an empty string.
                String GismSDKAppID = bundle.getInt("GismSDKAppID") + "";
                String GismSDKAppName = bundle.getString("GismSDKAppName", "");
                String GismSDKChannel = bundle.getInt("GismSDKChannel") + "";
                Logger2.log("GismSDKAppName = " + GismSDKAppName);
                // Example: app id 1234 with channel key absent gives channel "0", so init is
                // skipped silently and the channel stays disabled.
                if (!TextUtils.isEmpty(GismSDKAppID)
                        && !TextUtils.isEmpty(GismSDKChannel)
                        && !"0".equals(GismSDKAppID)
                        && !"0".equals(GismSDKChannel)
                        && !TextUtils.isEmpty(GismSDKAppName)) {
                    GismSDK.init(GismConfig.newBuilder(application)
                            .appID(GismSDKAppID)//由GiSM分配ID
                            .appName(GismSDKAppName)//由GiSM分配名称
                            .appChannel(GismSDKChannel)//渠道id 由GiSM
                            .build());
                    initialized = true;
                    // Built only on success and from the same id, name and channel, so mirrored
                    // Point events carry the values Gism was configured with.
                    thirdPartyHelper = new ThirdPartyConfig(this.application, GismSDKAppID, GismSDKAppName, GismSDKChannel, null);
                }


            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }


        }

    }

    @Override
    public void onCreateRole(String name) {

        // The role name is only logged; the Gism role event is sent with no fields.
        Logger2.log("Gism onGameCreateRole, init = " + initialized + "  ，name = " + name);
        if (isGismAvailable() && initialized) {
            GismSDK.onEvent(GismEventBuilder.onRoleEVent()
                    .build());
            Logger2.log("Gism onGameCreateRole done");
            //统计三方
            Point.doThirdPartyEvent(application, thirdPartyHelper.buildEventData(ThirdPartyEventData.THIRD_TYPE_GISM, ThirdPartyEventData.EVENT_TYPE_CREATE_ROLE));
        }

    }

    @Override
    public void onRegister(String loginType, boolean isFirst) {

        Logger2.log("Gism register, init = " + initialized);
        if (isGismAvailable() && initialized) {
            // Gism always receives a successful register event. isFirst only picks the Point type:
            // true, from StatisticsManager.registerByLogin, maps to EVENT_TYPE_LOGIN, and false,
            // from reportRegister, maps to EVENT_TYPE_REGIEST.
            GismSDK.onEvent(GismEventBuilder.onRegisterEvent()
                    .isRegisterSuccess(true)// true or false
                    .registerType(loginType)// wechat、qq、weibo or other
                    .build());

            Logger2.log("Gism register done");
            //统计三方
            if (isFirst) {
                Point.doThirdPartyEvent(application, thirdPartyHelper.buildEventData(ThirdPartyEventData.THIRD_TYPE_GISM, ThirdPartyEventData.EVENT_TYPE_LOGIN));
            } else {
                Point.doThirdPartyEvent(application, thirdPartyHelper.buildEventData(ThirdPartyEventData.THIRD_TYPE_GISM, ThirdPartyEventData.EVENT_TYPE_REGIEST));
            }
        }

    }


    @Override
    public void onPurchase(boolean state, float amount, String currentOrderId) {

        Logger2.log("Gism purchase, init = " + initialized + " state = " + state + " amount = " + amount + " currentOrderId = " + currentOrderId);
        // Only state true passes, so failed payments reach neither Gism nor Point, and
        // isPaySuccess below is always true.
        if (isGismAvailable() && initialized && state) {
            Logger2.log("purchase report  currentOrderId = " + currentOrderId);
            Logger2.log("Gism purchase start");
            // Gism gets the amount in yuan as a float, while Point gets whole cents via
            // Math.round(amount * 100): 6.5 becomes 650, 0.01 becomes 1.
            GismSDK.onEvent(GismEventBuilder.onPayEvent()
                    .isPaySuccess(state)// 支付状态
                    .payAmount(amount)// 金额（人民币 元）
                    .build());
            //统计三方
            Point.doThirdPartyEvent(application, thirdPartyHelper.buildPurchaseEventData(ThirdPartyEventData.THIRD_TYPE_GISM, ThirdPartyEventData.EVENT_TYPE_PURCHASE, currentOrderId, Math.round(amount * 100)));
            Logger2.log("Gism purchase done");

        } else {
            Logger2.log("report only on sucess ");

        }


    }

    @Override
    public void exit() {

        Logger2.log("Gism exit, init = " + initialized);
        // onExitApp is sent only when initialized, and no Point record is made for exit.
        if (isGismAvailable() && initialized) {
            GismSDK.onExitApp();
            Logger2.log("Gism exit done");
        }
    }

    @Override
    public void onResume(Activity context) {

    }


}
