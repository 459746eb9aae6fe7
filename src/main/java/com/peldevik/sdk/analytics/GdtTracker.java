/*
 * Forwards game lifecycle events to the GDT action SDK and mirrors each to Point as a third-party
 * event. init reads gdtActionSetID and gdtAppSecretKey from manifest metadata and starts GDTAction
 * only when the key is non-empty. Every event method checks at runtime that the GDT class exists
 * and then acts only if init succeeded. Unlike the Baidu tracker, start reports an app start and
 * there is no permission handling; pause, resume and exit do nothing.
 */
package com.peldevik.sdk.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.peldevik.sdk.common.util.Logger2;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ThirdPartyEventData;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

/**
 * actionset 广点通
 */
public class GdtTracker implements ChannelReporter {

    /**
     * Null until init succeeds, so it is read only behind the initialized check.
     */
    private ThirdPartyConfig config;
    boolean initialized = false;
    Context context = null;

    /**
     * Checked by reflection on each call so builds without the GDT library skip events.
     */
    private boolean isSdkAvailable() {
        boolean supported = true;
        try {
            Class.forName("com.qq.gdt.action.GDTAction");
        } catch (ClassNotFoundException e) {
            supported = false;
            Logger2.log("GDTSDK UnSupport");
        }

        return supported;
    }

    @Override
    public void start() {
        Logger2.log("GDTSDK start , init = " + initialized);
        if (!isSdkAvailable()) {
            return;
        }

        if (initialized) {
            // An app start is reported only if init has already succeeded.
            GDTAction.logAction("START_APP");
            Point.doThirdPartyEvent(context, config.buildEventData(ThirdPartyEventData.THIRD_TYPE_GDT,
                    ThirdPartyEventData.EVENT_TYPE_START));
        }

    }

    @Override
    public void onUpgradeRole(int level) {
        Logger2.log("GDTSDK onGameUpgradeRole, init = " + initialized + "  ，level = " + level);
        if (!isSdkAvailable()) {
            return;
        }

        if (initialized) {
            // The game's level is passed through unchanged.
            ActionUtils.onUpdateLevel(level);
            Logger2.log("GDTSDK  onGameUpgradeRole done");
            Point.doThirdPartyEvent(context, config.buildEventData(ThirdPartyEventData.THIRD_TYPE_GDT,
                    ThirdPartyEventData.EVENT_TYPE_LEVEL_UP));

        }

    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void init(Application application) {
        context = application;
        Logger2.log("GDTSDK init");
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
            // getInt returns 0 for a missing key; the autoboxed value then becomes "0" when passed
            // to GDTAction.init.
            Integer gdtActionId = bundle.getInt("gdtActionSetID");
            String gdtAppSecretKey = bundle.getString("gdtAppSecretKey");
            // A missing or empty key leaves the tracker uninitialized, so every later event is
            // skipped.
            if (!TextUtils.isEmpty(gdtAppSecretKey)) {
                GDTAction.init(application, gdtActionId.toString(), gdtAppSecretKey);
                initialized = true;
                config = new ThirdPartyConfig(context, gdtActionId + "", null, null, gdtAppSecretKey);
            }


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateRole(String name) {
        Logger2.log("GDTSDK onGameCreateRole , init = " + initialized + " ，name = " + name);
        if (!isSdkAvailable()) {
            return;
        }

        if (initialized) {
            /** 创建角色 */
            ActionUtils.onCreateRole(name);
            Logger2.log("GDTSDK  onGameCreateRole done");
            Point.doThirdPartyEvent(context, config.buildEventData(ThirdPartyEventData.THIRD_TYPE_GDT,
                    ThirdPartyEventData.EVENT_TYPE_CREATE_ROLE));

        }

    }

    @Override
    public void onRegister(String type, boolean isLogin) {
        Logger2.log("GDTSDK register , init = " + initialized + "，type = " + type);

        if (!isSdkAvailable()) {
            return;
        }

        if (initialized) {
            // GDT logs REGISTER for both logins and registrations; isLogin only changes the Point
            // event type.
            GDTAction.logAction("REGISTER");
            if (isLogin) {
                Point.doThirdPartyEvent(context, config.buildEventData(ThirdPartyEventData.THIRD_TYPE_GDT,
                        ThirdPartyEventData.EVENT_TYPE_LOGIN));
            } else {
                Point.doThirdPartyEvent(context, config.buildEventData(ThirdPartyEventData.THIRD_TYPE_GDT,
                        ThirdPartyEventData.EVENT_TYPE_REGIEST));
            }

        }

    }

    @Override
    public void onPurchase(boolean state, float amount, String currentOrderId) {
        Logger2.log("GDTSDK purchase , init = " + initialized + " state = " + state + " amount = " + amount + " currentOrderId = " + currentOrderId);

        if (!isSdkAvailable()) {
            return;
        }

        if (initialized) {
            if (state) {
                // Reports one item in CNY with success true and the amount in integer hundredths,
                // e.g. 12.5 becomes 1250; the string fields are empty.
                ActionUtils.onPurchase("", "", "", 1, "", "CNY", (int) (amount * 100), true);
                Point.doThirdPartyEvent(context, config.buildPurchaseEventData(ThirdPartyEventData.THIRD_TYPE_GDT,
                        ThirdPartyEventData.EVENT_TYPE_PURCHASE, currentOrderId, (int) (amount * 100)));
            }
        }

    }

    @Override
    public void exit() {
    }

    @Override
    public void onResume(Activity activity) {
    }
}
