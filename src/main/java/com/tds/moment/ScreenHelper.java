/*
 * Hides the status and navigation bars of a window, and does nothing below API level 19.
 */
package com.tds.moment;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ScreenHelper {
    /**
     * Puts the window into fullscreen immersive mode.
     *
     * @param window the window to change
     */
    public static void fullScreenImmersive(Window window) {
        if (Build.VERSION.SDK_INT >= 19) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Non-sticky immersive mode: after the user swipes the bars back, they stay visible
            // until these flags are set again.
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            window.getDecorView().setSystemUiVisibility(uiOptions);
        }
    }
}
