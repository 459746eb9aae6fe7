/*
 * Forwards game events to the AppLog and GameReportHelper SDK and mirrors each forwarded event to
 * Point tagged THIRD_TYPE_TT. init only checks that AppLog is on the classpath and builds
 * thirdPartyHelper from SdkConfig.updateUrl; it configures nothing on the SDK. Each event is then
 * gated at call time on SdkConfig.updateUrl being non-empty. Registration and purchase are also
 * gated on SdkConfig.environmentMode being 2. getProjectId reads a channel through HumeSDK and
 * supplies StatisticsManager.getChannel.
 */
package com.peldevik.sdk.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.hume.readapk.HumeSDK;
import com.peldevik.sdk.common.constant.SdkConfig;
import com.peldevik.sdk.common.util.Logger2;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ThirdPartyEventData;

/**
 * 类描述： toutiao  统计上报
 */

public class TouTiaoReporter implements ChannelReporter {

    /**
     * True whenever AppLog was found at init, regardless of SdkConfig.updateUrl, which is why each
     * event method checks that value separately.
     */
    boolean initialized = false;
    private Application application;
    private ThirdPartyConfig thirdPartyHelper;

    /**
     * 判断TT环境是否存在
     *
     * @return true-存在 ，false-不存在
     */
    private boolean isTtAvailable() {
        try {
            Class.forName("com.bytedance.applog.AppLog");
        } catch (ClassNotFoundException e) {
            Logger2.log("TTSDK UnSupport");
            return false;
        }
        return true;
    }

    /**
     * Probed separately from AppLog, so getProjectId can succeed or fall back independently of the
     * reporting SDK.
     */
    private boolean isHumeAvailable() {
        try {
            Class.forName("com.bytedance.hume.readapk.HumeSDK");
        } catch (ClassNotFoundException e) {
            Logger2.log("HumeSDK UnSupport");
            return false;
        }
        return true;
    }

    /**
     * Returns the HumeSDK channel, or "" when HumeSDK is absent. After init it also stores the
     * channel as appKey2 on thirdPartyHelper, so later Point records carry it.
     */
    public String getProjectId(Context context) {
        Logger2.log("TT getProjectId");
        String channel = "";
        if (isHumeAvailable()) {
            channel = HumeSDK.getChannel(context);
            Logger2.log(" channel = " + channel + "version " + HumeSDK.getVersion());
            if (thirdPartyHelper != null) {
                thirdPartyHelper.setAppKey2(channel);
            }

        } else {
            Logger2.log("TT getProjectId but HumeSDK UnSupport ");
        }

        return channel;
    }


    @Override
    public void start() {
        // No launch event is sent for this channel, and none is mirrored to Point.
        Logger2.log("TTSDK  start  do nothing");

    }

    @Override
    public void onUpgradeRole(int level) {

        Logger2.log("TTSDK onGameUpgradeRole, init = " + initialized + "  ，level = " + level);
        // An empty SdkConfig.updateUrl disables this event, and the same test guards role, pause
        // and resume; it is read on each call, so the result follows the value at call time.
        if (TextUtils.isEmpty(SdkConfig.updateUrl)) {
            Logger2.log(" TOUTIAO_AID empty , cancle repot onGameUpgradeRole");
        } else {

            if (isTtAvailable() && initialized) {
                GameReportHelper.onEventUpdateLevel(level);
                // The action set id is refreshed from SdkConfig.updateUrl before each mirrored
                // event, since thirdPartyHelper was built with the value seen at init.
                thirdPartyHelper.setActionSetId(SdkConfig.updateUrl);
                //统计三方
                Point.doThirdPartyEvent(application, thirdPartyHelper.buildEventData(ThirdPartyEventData.THIRD_TYPE_TT, ThirdPartyEventData.EVENT_TYPE_LEVEL_UP));
                Logger2.log("TTSDK onGameUpgradeRole done");

            }
        }

    }

    @Override
    public void onPause(Activity context) {
        Logger2.log("TTSDK onPause  init = " + initialized);
        if (TextUtils.isEmpty(SdkConfig.updateUrl)) {
            Logger2.log(" TOUTIAO_AID empty , cancle repot onPause");
        } else {
            if (isTtAvailable() && initialized) {
                // AppLog receives the Activity, while Point receives the Application stored at
                // init.
                AppLog.onPause(context);
                Logger2.log("TTSDK onPause done");
                thirdPartyHelper.setActionSetId(SdkConfig.updateUrl);
                //统计三方
                Point.doThirdPartyEvent(application, thirdPartyHelper.buildEventData(ThirdPartyEventData.THIRD_TYPE_TT, ThirdPartyEventData.EVENT_TYPE_PAGE_PAUSE));
            }
        }

    }


    @Override
    public void init(Application application) {
        this.application = application;
        Logger2.log("TTSDK init  do nothing");
        if (isTtAvailable()) {
            // The flag only records that AppLog is available; the SDK itself is not configured
            // here.
            initialized = true;
            // The only id stored is SdkConfig.updateUrl as read now; the name, channel and last
            // argument are null.
            thirdPartyHelper = new ThirdPartyConfig(this.application, SdkConfig.updateUrl, null, null, null);
        }
    }

    @Override
    public void onCreateRole(String name) {
        Logger2.log("TTSDK onGameCreateRole, init = " + initialized + "  ，name = " + name);
        if (TextUtils.isEmpty(SdkConfig.updateUrl)) {
            Logger2.log(" TOUTIAO_AID empty , cancle repot onGameCreateRole");
        } else {
            if (isTtAvailable() && initialized) {
                GameReportHelper.onEventCreateGameRole(name);
                thirdPartyHelper.setActionSetId(SdkConfig.updateUrl);
                //统计三方
                Point.doThirdPartyEvent(application, thirdPartyHelper.buildEventData(ThirdPartyEventData.THIRD_TYPE_TT, ThirdPartyEventData.EVENT_TYPE_CREATE_ROLE));
                Logger2.log("TTSDK onGameCreateRole done");

            }
        }

    }

    @Override
    public void onRegister(String loginType, boolean isFirst) {
        Logger2.log("TTSDK register, init = " + initialized);
        // Registration is reported only when environmentMode is exactly 2; any other value logs
        // and returns.
        if (SdkConfig.environmentMode != 2) {
            Logger2.log(" TOUTIAO_REPORT_FLAG !=  2  , cancle repot");
        } else {
            if (TextUtils.isEmpty(SdkConfig.updateUrl)) {
                Logger2.log(" TOUTIAO_AID empty , cancle repot");
            } else {
                // As in the other events, this assignment runs after the availability check.
                if (isTtAvailable() && initialized) {
                    thirdPartyHelper.setActionSetId(SdkConfig.updateUrl);
                    // GameReportHelper always receives success true. isFirst only picks the Point
                    // type: true, from registerByLogin, maps to EVENT_TYPE_LOGIN, and false, from
                    // reportRegister, maps to EVENT_TYPE_REGIEST.
                    GameReportHelper.onEventRegister(loginType, true);
                    Logger2.log("TTSDK register done");
                    //统计三方
                    if (isFirst) {
                        Point.doThirdPartyEvent(application, thirdPartyHelper.buildEventData(ThirdPartyEventData.THIRD_TYPE_TT, ThirdPartyEventData.EVENT_TYPE_LOGIN));
                    } else {
                        Point.doThirdPartyEvent(application, thirdPartyHelper.buildEventData(ThirdPartyEventData.THIRD_TYPE_TT, ThirdPartyEventData.EVENT_TYPE_REGIEST));
                    }

                }

            }
        }


    }

    @Override
    public void onPurchase(boolean state, float amount, String currentOrderId) {

        Logger2.log("TTSDK purchase, init = " + initialized + " state = " + state + " amount = " + amount + " currentOrderId = " + currentOrderId);
        if (SdkConfig.environmentMode != 2) {
            Logger2.log(" TOUTIAO_REPORT_FLAG != 2  , cancle repot purchase ");
        } else {
            if (TextUtils.isEmpty(SdkConfig.updateUrl)) {
                Logger2.log(" TOUTIAO_AID empty , cancle repot");
            } else {
                if (isTtAvailable() && initialized) {
                    thirdPartyHelper.setActionSetId(SdkConfig.updateUrl);

                    // A false state ends with a log only; neither GameReportHelper nor Point sees
                    // failed payments.
                    if (state) {
                        Logger2.log("TTSDK purchase start");
                        // The int cast truncates toward zero, so 6.9 yuan reaches GameReportHelper
                        // as 6, while Point gets Math.round(6.9 * 100) = 690 cents.
                        GameReportHelper.onEventPurchase(null, null, null, 1,
                                null, "¥", true,
                                (int) amount);
                        Logger2.log("TTSDK purchase done");
                        //统计三方
                        Point.doThirdPartyEvent(application, thirdPartyHelper.buildPurchaseEventData(ThirdPartyEventData.THIRD_TYPE_TT, ThirdPartyEventData.EVENT_TYPE_PURCHASE, currentOrderId, Math.round(amount * 100)));
                    } else {
                        Logger2.log("purchase paystate is false");

                    }
                } else {
                    Logger2.log("purchase TTSDK no success");
                }

            }
        }


    }

    /**
     * Exit is a no-op for this channel.
     */
    @Override
    public void exit() {
    }

    @Override
    public void onResume(Activity context) {

        Logger2.log("TTSDK onResume  init = " + initialized);
        if (TextUtils.isEmpty(SdkConfig.updateUrl)) {
            Logger2.log(" TOUTIAO_AID empty , cancle repot onResume");
        } else {

            if (isTtAvailable() && initialized) {
                AppLog.onResume(context);
                Logger2.log("TTSDK onResume done");
                thirdPartyHelper.setActionSetId(SdkConfig.updateUrl);
                //统计三方
                Point.doThirdPartyEvent(application, thirdPartyHelper.buildEventData(ThirdPartyEventData.THIRD_TYPE_TT, ThirdPartyEventData.EVENT_TYPE_PAGE_RESUME));
            }
        }


    }


}
