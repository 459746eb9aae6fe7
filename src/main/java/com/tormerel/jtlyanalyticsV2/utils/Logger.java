/*
 * Wrappers over android.util.Log that print only while debugging is on. Every print_red call and
 * the one-argument e call end in e(tag, msg), which logs at error level.
 */
package com.tormerel.jtlyanalyticsV2.utils;

import android.util.Log;

/**
 * 埋点日志，只在DebugHelper打开调试时输出，默认tag为Config.LOGTAG
 */
public class Logger {

    public static void d(Object msg) {
        if (DebugHelper.getInstance().isDebugOn()) {
            Log.d(Config.LOGTAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(Config.LOGTAG, msg);
    }

    public static void e(String tag, String msg) {
        if (DebugHelper.getInstance().isDebugOn()) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void print_red(String msg) {
        e(Config.LOGTAG, msg);
    }

    public static void print_red(String tag, String msg) {
        e(tag, msg);
    }
}
