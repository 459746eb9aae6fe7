/*
 * Stand-in for cn.thinkingdata.android.ThinkingAnalyticsSDK (ThinkingData Android SDK), which no
 * registry serves. track logs the event with its config's server url and app id; it sends nothing.
 */
package cn.thinkingdata.android;

import android.util.Log;

import org.json.JSONObject;

public class ThinkingAnalyticsSDK {

    private final TDConfig config;

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
    }

    public static ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        return new ThinkingAnalyticsSDK(config);
    }

    public void track(String eventName, JSONObject properties) {
        Log.i("ThinkingAnalytics", config.serverUrl + " " + config.appId + " " + eventName + " " + properties);
    }
}
