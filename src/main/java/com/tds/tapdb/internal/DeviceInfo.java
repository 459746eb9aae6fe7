/*
 * Collects device and environment attributes for reporting: model and brand, OS version, carrier,
 * network type, screen size and a persistent identity. getIdentity reads a saved identity from
 * default shared preferences. When none is found, it builds one through DeviceIds and saves it so
 * later calls agree. isMainThread is the check DeviceIds uses to keep blocking lookups off the
 * main thread.
 */
package com.tds.tapdb.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tds.tapdb.sdk.TapDB;

import java.util.Map;
import java.util.UUID;

public class DeviceInfo {
    private static final String identifyKey = "tapdb_game_mobile_identify";
    private static final String legacyKeySuffix = "__game_mobile__0__";

    /**
     * Returns the model, then a space, then the brand; unknown replaces either one when it is
     * empty.
     */
    public static String getDeviceModel() {
        String model;
        if (!TextUtils.isEmpty(Build.MODEL)) {
            model = Build.MODEL;
        } else {
            model = "unknown";
        }
        String brand;
        if (!TextUtils.isEmpty(Build.BRAND)) {
            brand = Build.BRAND;
        } else {
            brand = "unknown";
        }
        final String value = String.valueOf(model) + " " + brand;
        return value;
    }

    /**
     * Lookup order is the current key, then the first key met that contains the legacy suffix,
     * then a value built from the advertising ID and Android ID, then a random UUID. Only the last
     * two are saved under the current key; a legacy value is returned without being copied.
     * Building a new value calls DeviceIds.getAaid, which throws on the main thread.
     */
    public static String getIdentity(final Context context) {
        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String string=null;
        if (defaultSharedPreferences != null) {
            try {
                final String s = string = defaultSharedPreferences.getString("tapdb_game_mobile_identify", (String) null);
                if (s != null) {
                    return s;
                }
            } catch (ClassCastException ex) {
                ex.printStackTrace();
                string = null;
            }
            final Map<String, ?> all = defaultSharedPreferences.getAll();
            for (String sKey : all.keySet()) {
                if (sKey.contains("__game_mobile__0__")) {
                    string = (String) all.get(sKey);
                    break;
                }
            }
            if (string != null) {
                return string;
            }
        }else{
            string = null;
        }
        if (null == string) {
            string = DeviceIds.resolveDeviceId(DeviceIds.getAaid(context), DeviceIds.getAndroidId(context));
            // An empty result or one longer than 256 characters is discarded rather than saved.
            if (TextUtils.isEmpty((CharSequence) string) || string.length() > 256) {
                string = null;
            } else {
                defaultSharedPreferences.edit().putString("tapdb_game_mobile_identify", string).commit();
            }
        }
        // Reached only when resolveDeviceId gave an empty or over-long value.
        if (null == string) {
            string = UUID.randomUUID().toString();
            if (TextUtils.isEmpty((CharSequence) string) || string.length() > 256) {
                string = null;
            } else {
                defaultSharedPreferences.edit().putString("tapdb_game_mobile_identify", string).commit();
            }
        }
        return string;
    }

    public static void putIfNotNull(final Map<Object, Object> map, final Object key, final Object value) {
        if (key != null && value != null) {
            map.put(key, value);
        }
    }

    /**
     * Returns 0 for a connected Wi-Fi network and -2 for everything else, including mobile data,
     * no connection or a null context.
     */
    public static int getNetworkCode(final Context context) {
        int n;
        if (isWifiConnected(context)) {
            n = 0;
        } else {
            n = -2;
        }
        return n;
    }

    private static boolean isWifiConnected(final Context context) {
        boolean connected;
        if (context != null) {
            final NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                final boolean isWifi;
                // Type 1 is ConnectivityManager.TYPE_WIFI.
                connected = (isWifi = (activeNetworkInfo.getType() == 1));
            } else {
                connected = false;
            }
        } else {
            connected = false;
        }
        return connected;
    }

    public static String getGameVersion() {
        return TapDB.config().gameVersion();
    }

    public static String getOsVersion() {
        String version;
        if (!TextUtils.isEmpty((CharSequence) Build.VERSION.RELEASE)) {
            // Release 13 gives Android 13; an empty release string gives unknown.
            final StringBuilder sb = new StringBuilder("Android");
            sb.append(" ");
            sb.append(Build.VERSION.RELEASE);
            version = sb.toString();
        } else {
            version = "unknown";
        }
        return version;
    }

    public static String getCarrierName(final Context context) {
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        // Falls back to unknown when there is no telephony service or the operator name is empty.
        if (telephonyManager != null && !TextUtils.isEmpty((CharSequence) telephonyManager.getNetworkOperatorName())) {
            return telephonyManager.getNetworkOperatorName();
        }
        return "unknown";
    }

    /**
     * Width and height come from the array ScreenInfo cached on its first call.
     */
    public static int getScreenHeight(final Context context) {
        return ScreenInfo.getScreenSize(context)[1];
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static int getScreenWidth(final Context context) {
        return ScreenInfo.getScreenSize(context)[0];
    }
}
