/*
 * Stand-in for com.huawei.hms.analytics.type.ReportPolicy (Huawei HMS Analytics), which no registry
 * serves: the two policies the code sets, with their threshold in seconds.
 */
package com.huawei.hms.analytics.type;

public enum ReportPolicy {
    ON_MOVE_BACKGROUND_POLICY,
    ON_SCHEDULED_TIME_POLICY;

    private long threshold;

    public void setThreshold(long threshold) {
        this.threshold = threshold;
    }
}
