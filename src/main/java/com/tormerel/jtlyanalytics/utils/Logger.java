/*
 * Writes SDK log lines only while DebugHelper's debug switch is on. Debug lines always use
 * Config.LOGTAG, while red (error level) lines may take a given tag.
 */
package com.tormerel.jtlyanalytics.utils;

import android.util.Log;

import com.tormerel.jtlyanalytics.plugin.Config;

/**
 * 埋点日志，只在DebugHelper打开调试时输出，tag为Config.LOGTAG
 */
public class Logger {

    public static void d(Object msg) {
        if (DebugHelper.getInstance().isDebugOn()) {
            // String.valueOf turns a null msg into "null" instead of throwing.
            Log.d(Config.LOGTAG, String.valueOf(msg));
        }
    }

    public static void print_red(String msg) {
        // Uses the shared tag, so it is filtered the same way as d.
        print_red(Config.LOGTAG, msg);
    }

    public static void print_red(String tag, String msg) {
        if (DebugHelper.getInstance().isDebugOn()) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
