/*
 * Answers whether a window's screen has a notch, using a single shared instance handed out by
 * getFullScreenTools.
 */
package com.tds.moment.notch;

import android.os.Build;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.Window;

import com.tds.moment.notch.helper.SystemProperties;

/**
 * Notch (display cutout) checks for full-screen windows.
 */
public class NotchTools {
    private static final NotchTools FULL_SCREEN_TOOLS = new NotchTools();

    public static NotchTools getFullScreenTools() {
        return FULL_SCREEN_TOOLS;
    }

    /**
     * From Android P the window's cutout decides; before it, the vendor property "ro.miui.notch".
     */
    public boolean isNotchScreen(Window window) {
        if (window == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decor = window.getDecorView();
            WindowInsets insets = decor.getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            // getRootWindowInsets is null until the decor view is attached, so a check made before
            // attachment answers false.
            return cutout != null && !cutout.getBoundingRects().isEmpty();
        }
        // Only the exact value "1" counts. TextUtils.equals also accepts a null property value,
        // which gives false.
        return TextUtils.equals("1", SystemProperties.getInstance().get("ro.miui.notch"));
    }
}
