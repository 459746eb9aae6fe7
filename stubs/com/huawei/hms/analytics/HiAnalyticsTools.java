/*
 * Stand-in for com.huawei.hms.analytics.HiAnalyticsTools (Huawei HMS Analytics), which no registry
 * serves. enableLog turns on the stand-in's event log.
 */
package com.huawei.hms.analytics;

public class HiAnalyticsTools {

    static boolean logEnabled = false;

    public static void enableLog() {
        logEnabled = true;
    }
}
