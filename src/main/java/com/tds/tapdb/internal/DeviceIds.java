/*
 * Derives and validates device identifiers: the Android ID, the IMEI or MEID, an advertising ID
 * from OaidListener or OaidHelper, and a per-install UUID kept in default shared preferences.
 * resolveDeviceId filters candidates through the regex and invalid-value fields set in the static
 * block, takes the first usable one and otherwise falls back to a random UUID. getOaid and getAaid
 * may block, so they throw IllegalArgumentException when called on the main thread.
 */
package com.tds.tapdb.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.tds.common.utils.CommonUtils;

import java.util.Arrays;
import java.util.UUID;

import tds.androidx.core.content.ContextCompat;

public class DeviceIds {
    /**
     * These fields are assigned once in the static block and only read afterwards; deviceIdLength
     * is the width that Android IDs are left-padded to.
     */
    private static String installUuidPattern;
    private static String uuidPattern;
    private static String deviceIdPattern;
    private static int deviceIdLength;
    private static String[] invalidUuids;
    private static String[] invalidDeviceIds;
    /**
     * Holds the first non-null result of OaidHelper.getOaid; a null result is not kept, so the
     * next call asks again.
     */
    private static String cachedAaid;
    static {
        DeviceIds.installUuidPattern = "^[0-9a-fA-F-]{36}$";
        DeviceIds.uuidPattern = "^[0-9a-fA-F-]{36}$";
        DeviceIds.deviceIdPattern = "^[0-9a-zA-Z]{8,16}$";
        DeviceIds.deviceIdLength = 16;
        DeviceIds.invalidUuids = new String[]{"00000000-0000-0000-0000-000000000000", "ffffffff-ffff-ffff-ffff-ffffffffffff"};
        DeviceIds.invalidDeviceIds = new String[]{"0000000000000000", "ffffffffffffffff"};
    }


    public static String getOaid() {
        String oaid = null;
        // The lookup runs only when the MDID helper class is present at runtime; otherwise null is
        // returned and the thread check is skipped.
        if (CommonUtils.hasClass(OaidListener.mdidHelperClassName)) {
            Preconditions2.checkArgumentWithMessage(!DeviceInfo.isMainThread(), "getOAID can not be execute on MainThread!");
            oaid = OaidListener.awaitOaid();
        }
        return oaid;
    }

    public static String getAaid(Context context) {
        Preconditions2.checkArgumentWithMessage(!DeviceInfo.isMainThread(), "cannot get aaid on main thread");
        if (cachedAaid == null) {
            cachedAaid = OaidHelper.getOaid(context);
        }
        return cachedAaid;
    }

    /**
     * Prefers the Android ID, then the OAID, then a fresh random UUID. An Android ID of 8 to 16
     * letters or digits is left-padded with zeros to 16 characters, so abc12345 becomes
     * 00000000abc12345, and it is dropped if the padded form is in invalidDeviceIds. An OAID must
     * be 36 hex digits or dashes and must not be in invalidUuids.
     */
    public static String resolveDeviceId(String oaid, String androidId) {
        if (androidId != null) {
            if (androidId.matches(deviceIdPattern)) {
                final int length;
                if ((length = androidId.length()) < deviceIdLength) {
                    for (int i = 0; i < DeviceIds.deviceIdLength - length; ++i) {
                        androidId = "0" + androidId;
                    }
                }
                if (Arrays.asList(DeviceIds.invalidDeviceIds).contains(androidId)) {
                    androidId = null;
                }
            } else {
                androidId = null;
            }
        }
        if (oaid != null && (!oaid.matches(DeviceIds.uuidPattern) || Arrays.asList(DeviceIds.invalidUuids).contains(oaid))) {
            oaid = null;
        }
        String s;
        if (androidId != null) {
            s = androidId;
        } else if (oaid != null) {
            s = oaid;
        } else {
            s = UUID.randomUUID().toString();
        }
        return s;
    }

    public static String getAndroidId(final Context context) {
        return Settings.Secure.getString(context.getContentResolver(), "android_id");
    }

    @SuppressLint({"NewApi"})
    public static String getImei(final Context context) {
        String deviceId;
        // A result other than 0 (PERMISSION_GRANTED) means READ_PHONE_STATE is not granted, so no
        // identifier is read.
        if (ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") != 0) {
            deviceId = null;
        } else {
            final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            if (telephonyManager == null) {
                deviceId = null;
            } else {
                if (Build.VERSION.SDK_INT < 26) {
                    deviceId = telephonyManager.getDeviceId();
                    // Together with the next check, only a non-null, non-empty value of at most
                    // 256 characters is returned; anything else falls through to null.
                    if (deviceId == null || deviceId.length() != 0) {
                        if (deviceId != null && deviceId.length() <= 256) {
                            return deviceId;
                        }
                    }
                } else {
                    try {
                        // From API 26 the IMEI is tried first and the MEID second, each under the
                        // same length rule; an exception from either call is logged and yields
                        // null.
                        final String imei = telephonyManager.getImei();
                        deviceId = telephonyManager.getMeid();
                        if (imei != null && imei.length() != 0 && imei.length() <= 256) {
                            return imei;
                        }
                        if (deviceId != null && deviceId.length() != 0 && deviceId.length() <= 256) {
                            return deviceId;
                        }
                    } catch (Exception ex) {
                        Log.d("IdentifyID", "getIMEI:  cannot get");
                    }
                }
                deviceId = null;
            }
        }
        return deviceId;
    }

    public static String getInstallUuid(final Context context) {
        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String s;
        if (defaultSharedPreferences != null) {
            // A stored UUID is reused; a missing or malformed value is replaced and written back
            // synchronously with commit, so later calls return the same one.
            s = defaultSharedPreferences.getString("tapdb_install_uuid", (String) null);
            if (s == null || !s.matches(DeviceIds.installUuidPattern)) {
                s = UUID.randomUUID().toString();
                defaultSharedPreferences.edit().putString("tapdb_install_uuid", s).commit();
            }
        } else {
            // Without preferences, every call returns a new UUID and nothing is persisted.
            s = UUID.randomUUID().toString();
        }
        return s;
    }
}
