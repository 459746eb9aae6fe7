/*
 * Static helpers that read device details: model, WebView user agent, network type, IMSI and IMEI
 * via TelephonyIdUtil, a device ID that falls back to ANDROID_ID, and a one-time first-launch flag
 * kept in the lysdk_launch preferences. The network and ID helpers turn missing values into an
 * empty string rather than null.
 */
package com.ly.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.ly.sdk.LYSDK;
import com.peldevik.sdk.common.util.TelephonyIdUtil;

import java.util.List;

/**
 * 设备信息
 */
public class GUtils {
    private static final String PREFS = "lysdk_launch";

    /**
     * The context argument is ignored; the model comes from Build.
     */
    public static String getPhoneMod(Context context) {
        return Build.MODEL;
    }

    public static String getWebViewUA(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }

    /**
     * 无网络时返回空串
     */
    public static String getNetworkTypeName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager is treated the same as having no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }

    public static String getCurrentImsi(Context context) {
        return first(TelephonyIdUtil.getSubscriberIds(context));
    }

    public static String getCurrentImei(Context context) {
        return first(TelephonyIdUtil.getDeviceIds(context));
    }

    /**
     * IMEI，取不到时用 ANDROID_ID。context 为空（游戏 Activity 尚未 init，如闪屏时）用 Application
     */
    public static String getDeviceID(Context context) {
        if (context == null) {
            context = LYSDK.getInstance().getApplication();
        }
        String id = getCurrentImei(context);
        // isEmpty covers both null and the "" that first() returns, so either one triggers the
        // ANDROID_ID fallback.
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    /**
     * 首次启动只返回一次 true
     */
    public static boolean isFirstLaunch(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (sp.getBoolean("launched", false)) {
            return false;
        }
        // commit writes synchronously before returning. The first caller therefore gets true, and
        // every later call, even in a new process, gets false.
        sp.edit().putBoolean("launched", true).commit();
        return true;
    }

    private static String first(List<String> ids) {
        // Only the first ID is used. For a list [a, b] from a dual-SIM device the result is a, and
        // a null or empty list gives "".
        return ids == null || ids.isEmpty() ? "" : ids.get(0);
    }
}
