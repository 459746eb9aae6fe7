package com.tds.tapdb.sdk;

import android.content.Context;

import com.tds.common.utils.CommonUtils;
import com.tds.tapdb.internal.EventReporter;
import com.tds.tapdb.internal.OaidListener;
import com.tds.tapdb.internal.TapLog;
import com.tds.tapdb.internal.UserInfo;

import org.json.JSONObject;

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
        if (hasUser()) {
            EventReporter.PresetEventReporter.reportCharge(orderId, product, amount, currencyType, payment);
        }
    }

    /**
     * Reports the current user's level ("level" event).
     */
    public static void setLevel(int level) {
        if (hasUser()) {
            EventReporter.PresetEventReporter.reportLevel(level);
        }
    }

    /**
     * Reports the current user's name ("name" event).
     */
    public static void setName(String name) {
        if (hasUser()) {
            EventReporter.PresetEventReporter.reportName(name);
        }
    }

    /**
     * Reports the current user's server ("server" event).
     */
    public static void setServer(String server) {
        if (hasUser()) {
            EventReporter.PresetEventReporter.reportServer(server);
        }
    }

    /**
     * Reports a custom event with its properties to the custom host.
     */
    public static void onEvent(String eventCode, JSONObject properties) {
        if (hasUser()) {
            EventReporter.CustomEventReporter.reportCustomEvent(eventCode, properties);
        }
    }

    /**
     * The user events' guard: false, with an error logged, before init and setUser.
     */
    private static boolean hasUser() {
        if (config == null || userInfo == null) {
            TapLog.error("please call TapDB.init and setUser first");
            return false;
        }
        return true;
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
