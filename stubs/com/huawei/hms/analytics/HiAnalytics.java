/*
 * Stand-in for com.huawei.hms.analytics.HiAnalytics (Huawei HMS Analytics), which no registry
 * serves. It keeps the report policies and logs each event; it sends nothing.
 */
package com.huawei.hms.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.analytics.type.ReportPolicy;

import java.util.HashSet;
import java.util.Set;

public class HiAnalytics {

    private static HiAnalytics instance;

    private final Set<ReportPolicy> policies = new HashSet<>();

    public static synchronized HiAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new HiAnalytics();
        }
        return instance;
    }

    public void onEvent(String eventId, Bundle params) {
        if (HiAnalyticsTools.logEnabled) {
            Log.i("HiAnalytics", eventId + " " + params);
        }
    }

    public void setReportPolicies(Set<ReportPolicy> reportPolicies) {
        policies.clear();
        policies.addAll(reportPolicies);
    }
}
