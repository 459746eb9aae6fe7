/*
 * Reports the SDK's own analytics events through Point.doCustomizeEvent, attaching the user ID via
 * GameEvent.adduserID to an otherwise empty parameter map.
 */
package com.ly.sdk.eventlog;

import android.content.Context;

import com.ly.sdk.log.Log;
import com.tormerel.jtlyanalyticsV2.Point;

import java.util.HashMap;

/**
 * SDK自身埋点。init 由 AnalyticsUtil 在埋点初始化后置为 true，GameEvent 据此决定是否上报。
 */
public class LYSDKEvent {
    /**
     * Public, mutable and unsynchronized; sdkEvent itself never reads it.
     */
    public static boolean init = false;

    /**
     * 上报SDK事件（如 sdk_activate），不受 init 限制
     */
    public static void sdkEvent(Context context, String eventName) {
        // Any exception from building parameters or reporting is printed and swallowed, so a
        // reporting failure never reaches the caller.
        try {
            Log.i("LYSDK", "SDK埋点：" + eventName);
            Point.doCustomizeEvent(context, eventName, GameEvent.adduserID(new HashMap<String, Object>()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
