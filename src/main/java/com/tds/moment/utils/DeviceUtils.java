/*
 * Reads the device's ANDROID_ID from secure settings, and tests whether a package is installed by
 * asking the package manager for its info.
 */
package com.tds.moment.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

public class DeviceUtils {

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Whether the package is installed (and visible to this app).
     */
    public static boolean isAppExist(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // Only NameNotFoundException gives false; any other exception from the lookup
            // propagates.
            return false;
        }
    }
}
