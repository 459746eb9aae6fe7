package com.peldevik.sdk.event;

import com.peldevik.sdk.analytics.StatisticsManager;

/**
 * Hooks for SDK events.
 */
public class EventHelper {

    /**
     * 注册上报，type 为注册方式
     */
    public static void onRegister(String type) {
        StatisticsManager.reportRegister(type);
    }
}
