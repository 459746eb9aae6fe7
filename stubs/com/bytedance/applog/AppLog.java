/*
 * Stand-in for com.bytedance.applog.AppLog (ByteDance AppLog tracking SDK), which no registry serves.
 * It records what it is given in `calls` and sends nothing.
 */
package com.bytedance.applog;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppLog {

    /** Every call, in order, as "method:args". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context, InitConfig config) {
        calls.add("init:" + config);
    }

    public static void setUserUniqueID(String id) {
        calls.add("setUserUniqueID:" + id);
    }

    public static void onResume(Context context) {
        calls.add("onResume:" + context.getClass().getName());
    }

    public static void onPause(Context context) {
        calls.add("onPause:" + context.getClass().getName());
    }
}
