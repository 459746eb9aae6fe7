/*
 * Immutable result of LYReport.reportTime. Fields missing from the reply arrive as 0, because
 * optLong is used there.
 */
package com.tormerel.jtlyanalytics.addiction.entity;

/**
 * 日志服务器回复的在线时长：当天和累计时长（秒），以及服务器当前时间（与juvenileLimitDatetime同单位）。
 */
public class DurationTime {

    private long curDayDuration;
    private long totalDuration;
    /**
     * A server timestamp, so callers can compare it with juvenileLimitDatetime without relying on
     * the device clock.
     */
    private long currentTime;

    public DurationTime(long curDayDuration, long totalDuration, long currentTime) {
        this.curDayDuration = curDayDuration;
        this.totalDuration = totalDuration;
        this.currentTime = currentTime;
    }

    public long getCurDayDuration() {
        return curDayDuration;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public long getCurrentTime() {
        return currentTime;
    }
}
