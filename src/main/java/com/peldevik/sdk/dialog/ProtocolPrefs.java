/*
 * Static wrappers that store two boolean flags, first-open and protocol status, in the
 * "ProtocolXml" preference file through PreferenceHelper. Each getter and setter pair shares one
 * key, so a read returns the value last written by the matching setter; the value before any write
 * comes from PreferenceHelper.getBoolean.
 */
package com.peldevik.sdk.dialog;

import android.content.Context;

import com.peldevik.sdk.common.util.PreferenceHelper;

public class ProtocolPrefs {

    private static String prefsName = "ProtocolXml";

    /**
     * Keys within prefsName; renaming one leaves values already stored under the old key unread.
     */
    private static String keyFirstOpen = "KEY_FIRST_OPEN";
    private static String keyProtocolStatus = "KEY_PROTOCOL_STATUS";
    private static String keyAccountProtocolStatus = "KEY_ACCOUNT_PROTOCOL_STATUS";

    public static void setFirstOpen(Context context, boolean value) {
        PreferenceHelper.putBoolean(context, prefsName, keyFirstOpen, value);
    }

    public static boolean isFirstOpen(Context context) {
        return PreferenceHelper.getBoolean(context, prefsName, keyFirstOpen);
    }

    public static void setProtocolStatus(Context context, boolean value) {
        PreferenceHelper.putBoolean(context, prefsName, keyProtocolStatus, value);
    }

    public static boolean isProtocolStatus(Context context) {
        return PreferenceHelper.getBoolean(context, prefsName, keyProtocolStatus);
    }

}
