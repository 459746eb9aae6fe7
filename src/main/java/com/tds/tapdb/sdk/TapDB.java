package com.tds.tapdb.sdk;

import android.content.Context;

import com.tds.common.utils.CommonUtils;
import com.tds.tapdb.internal.EventReporter;
import com.tds.tapdb.internal.OaidListener;
import com.tds.tapdb.internal.TapLog;
import com.tds.tapdb.internal.UserInfo;

/**
 * Entry of the event reporter. init first; the user events need setUser.
 */
public class TapDB {
    private static Context context;
    private static TapDBConfig config;
    private static UserInfo userInfo;

    /**
     * Stores the application context and config, starts the OAID lookup when the MDID SDK is
     * present, and reports the device (init event).
     */
    public static synchronized void init(Context context, TapDBConfig config) {
        if (context == null || config == null) {
            TapLog.error("context and config cannot be null");
            return;
        }
        TapDB.context = context.getApplicationContext();
        TapDB.config = config;
        if (CommonUtils.hasClass(OaidListener.mdidHelperClassName)) {
            OaidListener.newInstance().initSdk(TapDB.context);
        }
        EventReporter.PresetEventReporter.reportInit(TapDB.context);
    }

    /**
     * Signs the user in for the later events and reports it (identify and "user" event).
     */
    public static synchronized void setUser(String userId) {
        if (config == null) {
            TapLog.error("please call TapDB.init first");
            return;
        }
        userInfo = new UserInfo(userId);
        EventReporter.PresetEventReporter.reportUser(userId);
    }

    /**
     * Reports a payment of the current user ("charge" event).
     */
    public static void onCharge(String orderId, String product, long amount, String currencyType, String payment) {
        if (config == null || userInfo == null) {
            TapLog.error("please call TapDB.init and setUser first");
            return;
        }
        EventReporter.PresetEventReporter.reportCharge(orderId, product, amount, currencyType, payment);
    }

    /**
     * Null until setUser.
     */
    public static UserInfo userInfo() {
        return userInfo;
    }

    public static TapDBConfig config() {
        return config;
    }

    public static Context context() {
        return context;
    }
}
