/*
 * Gates Android logging under the TapDB tag behind a static flag that starts enabled; setEnabled
 * switches it for every method.
 */
package com.tds.tapdb.internal;

import android.util.Log;

public final class TapLog {
    private static final String tag = "TapDB";

    private static boolean enabled;

    static {
        TapLog.enabled = true;
    }

    public static void debug(String message) {
        if (TapLog.enabled) {
            Log.d("TapDB", "debug ----- message: " + message);
        }
    }

    public static void logException(Throwable ex) {
        if (TapLog.enabled) {
            // Only the throwable's message is logged, not its stack trace.
            TapLog.error(ex.getMessage());
        }
    }

    public static void setEnabled(boolean enabled) {
        TapLog.enabled = enabled;
    }

    public static void error(String message) {
        if (TapLog.enabled) {
            Log.e("TapDB", "error ----- message: " + message);
        }
    }
}
