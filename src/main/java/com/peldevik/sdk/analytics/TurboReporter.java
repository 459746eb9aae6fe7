/*
 * Forwards game events to the TurboAgent SDK and mirrors most of them to Point tagged
 * THIRD_TYPE_TURBO. init reads the app id, name and channel from manifest metadata. Only when all
 * three are usable does it initialize TurboAgent with an OAID supplier backed by IdentifierCache,
 * then set initialized and build thirdPartyHelper. Every event method needs both the TurboAgent
 * class and initialized, so without metadata or the library each event is a logged no-op. The VIP
 * and pass-card events exist only here, reached through instanceof dispatch in StatisticsManager,
 * and are not mirrored to Point.
 */
package com.peldevik.sdk.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.peldevik.sdk.common.util.IdentifierCache;
import com.peldevik.sdk.common.util.Logger2;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ThirdPartyEventData;
import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

/**
 * 类描述： turbo 统计上报
 */

public class TurboReporter implements ChannelReporter {

    boolean initialized = false;
    /**
     * Holds the Application from init and serves as the context for every Point record.
     */
    Context context = null;
    /**
     * Non-null only after a successful init, the same step that sets initialized, and every use
     * sits behind that check.
     */
    private ThirdPartyConfig thirdPartyHelper;

    /**
     * 判断Turbo环境是否存在
     *
     * @return true-存在，false-不存在
     */
    private boolean isTurboAvailable() {
        try {
            Class.forName("com.kwai.monitor.log.TurboAgent");
        } catch (ClassNotFoundException e) {
            Logger2.log("Turbo UnSupport");
            return false;
        }
        return true;
    }


    @Override
    public void start() {

        Logger2.log("Turbo start, init = " + initialized);
        if (isTurboAvailable() && initialized) {
            TurboAgent.onAppActive();
            Logger2.log("Turbo start done");
            //统计三方
            Point.doThirdPartyEvent(context, thirdPartyHelper.buildEventData(ThirdPartyEventData.THIRD_TYPE_TURBO, ThirdPartyEventData.EVENT_TYPE_START));
        }
    }

    @Override
    public void onUpgradeRole(int level) {

        Logger2.log("Turbo onGameUpgradeRole,init = " + initialized + ",level = " + level);
        if (isTurboAvailable() && initialized) {
            TurboAgent.onGameUpgradeRole(level);
            Logger2.log("Turbo onGameUpgradeRole done," + "level = " + level);
            //统计三方
            Point.doThirdPartyEvent(context, thirdPartyHelper.buildEventData(ThirdPartyEventData.THIRD_TYPE_TURBO, ThirdPartyEventData.EVENT_TYPE_LEVEL_UP));

        }

    }

    @Override
    public void onPause(Activity context) {

        Logger2.log("Turbo onPause init = " + initialized);
        if (isTurboAvailable() && initialized) {
            // TurboAgent gets the Activity parameter. Point must use this.context, the stored
            // Application, because the parameter of the same name shadows the field.
            TurboAgent.onPagePause(context);
            Logger2.log("Turbo onPause done");
            //统计三方
            Point.doThirdPartyEvent(this.context, thirdPartyHelper.buildEventData(ThirdPartyEventData.THIRD_TYPE_TURBO, ThirdPartyEventData.EVENT_TYPE_PAGE_PAUSE));

        }

    }


    @Override
    public void init(Application application) {
        this.context = application;

        if (isTurboAvailable()) {
            Logger2.log("Turbo init");

            try {
                PackageManager packageManager = application.getPackageManager();
                ApplicationInfo applicationInfo = null;
                // GET_META_DATA fills metaData; if the manifest has no meta-data the bundle is
                // null, and init returns with the channel disabled.
                applicationInfo = packageManager.getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = applicationInfo.metaData;
                if (bundle == null) {
                    return;
                }
                // An absent or non-integer id or channel key reads as 0 and becomes "0", which the
                // check below rejects; an absent name reads as "".
                String TurboSDKAppID = bundle.getInt("TurboSDKAppID") + "";
                String TurboSDKAppName = bundle.getString("TurboSDKAppName", "");
                String TurboSDKChannel = bundle.getInt("TurboSDKChannel") + "";
                // Read here only for logging; the proxy below looks the cache up again on every
                // call, so it reflects the cache at request time rather than at init.
                String oaid = IdentifierCache.getInstance().getIdentifiers().get("MSA_OAID");
                Logger2.log("TurboSDKAppID = " + TurboSDKAppID);
                Logger2.log("TurboSDKAppName = " + TurboSDKAppName);
                Logger2.log("TurboSDKChannel = " + TurboSDKChannel);
                Logger2.log("OAID = " + oaid);

                // Example: app id 1001, channel 5 and a non-empty name pass. If the channel key is
                // missing it becomes "0", and initialization is skipped without error.
                if (!TextUtils.isEmpty(TurboSDKAppID)
                        && !TextUtils.isEmpty(TurboSDKChannel)
                        && !"0".equals(TurboSDKAppID)
                        && !"0".equals(TurboSDKChannel)
                        && !TextUtils.isEmpty(TurboSDKAppName)) {
                    TurboAgent.init(TurboConfig.TurboConfigBuilder.create(application)
                            .setAppId(TurboSDKAppID)
                            .setAppName(TurboSDKAppName)
                            .setAppChannel(TurboSDKChannel)
                            .setOAIDProxy(new OAIDProxy() {
                                @Override
                                public String getOAID() {

                                    // Logs the value captured at init but returns a fresh lookup,
                                    // so the logged and returned values can differ.
                                    Logger2.log("OAID OAIDProxy= " + oaid);
                                    return IdentifierCache.getInstance().getIdentifiers().get("MSA_OAID");
                                }
                            })
                            .build());

                    initialized = true;
                    thirdPartyHelper = new ThirdPartyConfig(this.context, TurboSDKAppID, TurboSDKAppName, TurboSDKChannel, null);
                }


            } catch (PackageManager.NameNotFoundException e) {
                // Only printed; the channel stays uninitialized.
                e.printStackTrace();
            }


        }

    }

    @Override
    public void onCreateRole(String name) {


        Logger2.log("Turbo onGameCreateRole," + "init = " + initialized + ",name = " + name);
        if (isTurboAvailable() && initialized) {
            TurboAgent.onGameCreateRole(name);
            Logger2.log("Turbo onGameCreateRole done ," + " name = " + name);
            //统计三方
            Point.doThirdPartyEvent(context, thirdPartyHelper.buildEventData(ThirdPartyEventData.THIRD_TYPE_TURBO, ThirdPartyEventData.EVENT_TYPE_CREATE_ROLE));
        }

    }

    @Override
    public void onRegister(String loginType, boolean isFirst) {
        Logger2.log("Turbo register, init = " + initialized);
        if (isTurboAvailable() && initialized) {
            // TurboAgent gets no login type or success flag. isFirst only picks the Point type:
            // LOGIN for a first login, REGIEST for an explicit registration.
            TurboAgent.onRegister();
            Logger2.log("Turbo register done");
            //统计三方
            if (isFirst) {
                Point.doThirdPartyEvent(context, thirdPartyHelper.buildEventData(ThirdPartyEventData.THIRD_TYPE_TURBO, ThirdPartyEventData.EVENT_TYPE_LOGIN));
            } else {
                Point.doThirdPartyEvent(context, thirdPartyHelper.buildEventData(ThirdPartyEventData.THIRD_TYPE_TURBO, ThirdPartyEventData.EVENT_TYPE_REGIEST));
            }

        }

    }


    @Override
    public void onPurchase(boolean state, float amount, String currentOrderId) {

        Logger2.log("Turbo purchase , init = " + initialized + " state = " + state + " amount = " + amount + " currentOrderId = " + currentOrderId);
        if (isTurboAvailable() && initialized) {
            // A false state is dropped, leaving only the log above.
            if (state) {
                Logger2.log("Turbo purchase start");
                TurboAgent.onPay(amount);//amount : 支付金额(以元为单位)
                // Point gets whole cents via Math.round(amount * 100): 6.5 yuan becomes 650, 0.01
                // becomes 1.
                Logger2.log("Turbo purchase done");
                //统计三方
                Point.doThirdPartyEvent(context, thirdPartyHelper.buildPurchaseEventData(ThirdPartyEventData.THIRD_TYPE_TURBO, ThirdPartyEventData.EVENT_TYPE_PURCHASE, currentOrderId, Math.round(amount * 100)));
            }
        }


    }

    @Override
    public void exit() {
        if (isTurboAvailable() && initialized) {
        }
    }

    //vip升级
    public void onVipLevelUp(int level) {

        // Reached from StatisticsManager.vipLevelUp; sent to TurboAgent but not mirrored to Point.
        Logger2.log("Turbo onVipLevelUp,init = " + initialized + "level = " + level);
        if (isTurboAvailable() && initialized) {
            TurboAgent.onVipLevelUp(level);
            Logger2.log("Turbo onVipLevelUp done level = " + level);
        }
    }

    @Override
    public void onResume(Activity context) {

        Logger2.log("Turbo onResume init = " + initialized);
        // Mirrors onPause: the Activity goes to TurboAgent, the stored Application to Point as
        // EVENT_TYPE_PAGE_RESUME.
        if (isTurboAvailable() && initialized) {
            TurboAgent.onPageResume(context);
            Logger2.log("Turbo onResume done");
            //统计三方
            Point.doThirdPartyEvent(this.context, thirdPartyHelper.buildEventData(ThirdPartyEventData.THIRD_TYPE_TURBO, ThirdPartyEventData.EVENT_TYPE_PAGE_RESUME));
        }
    }

    //通关上报
    public void onPassKeyGameCard() {

        // Reached from StatisticsManager.passKeyGameCard; like onVipLevelUp, it makes no Point
        // record.
        Logger2.log("Turbo onPassKeyGameCard,init = " + initialized);
        if (isTurboAvailable() && initialized) {
            TurboAgent.onPassKeyGameCard();
            Logger2.log("Turbo onPassKeyGameCard done ");
        }
    }
}
