/*
 * Thin wrappers over android.util.Log. Each passes msg through String.valueOf, so a null message
 * is logged as the text null.
 */
package com.ly.sdk.log;

/**
 * LYSDK日志，同 android.util.Log。
 */
public class Log {

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
