/*
 * Looks up the system status bar height in pixels once and keeps it in a static cache. -1 means
 * not yet found.
 */
package com.tds.moment.notch.helper;

import android.content.Context;

public class NotchStatusBarUtils {
    private static int statusBarHeight = -1;

    public static int getStatusBarHeight(Context context) {
        if (statusBarHeight != -1) {
            return statusBarHeight;
        }
        if (statusBarHeight > 0) {
            return statusBarHeight;
        }
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // A missing resource leaves the cache at -1, so the lookup repeats on later calls and -1
        // is returned.
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

}
