/*
 * Stand-in for com.bytedance.hume.readapk.HumeSDK (ByteDance channel reader), which no registry serves.
 * The real one reads a channel written into the APK; nothing writes one here, so it answers "".
 */
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    public static String getChannel(Context context) {
        return "";
    }

    public static String getVersion() {
        return "";
    }
}
