/*
 * Sends the SDK's own tracking data to its log server and keeps flushing cached points on a timer.
 * The AbsAnalytics callbacks are empty here. The work goes through the four-argument init, which
 * stores version data and the data proxy in SDKInfoCache and starts the flush loop. doPoint,
 * doCLICK, doPointRoleCmge and doThirdPartyEvent each hand their entity to PointReq on a new
 * thread. Timed events wait in a static map between doTimeStatisc and doTimeStatiscEnd.
 */
package com.tormerel.jtlyanalytics.plugin.point;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;
import com.tormerel.jtlyanalytics.plugin.point.entity.ClickData;
import com.tormerel.jtlyanalytics.plugin.point.entity.JsonParseInterface;
import com.tormerel.jtlyanalytics.plugin.point.entity.ThirdPartyEventData;
import com.tormerel.jtlyanalytics.plugin.point.entity.TimeStatisticData;
import com.tormerel.jtlyanalytics.plugin.point.entity.UserExtraData;
import com.tormerel.jtlyanalyticsV2.utils.PointDBHelper;
import com.tormerel.jtlyanalytics.plugin.point.utils.PointReq;
import com.tormerel.jtlyanalytics.utils.DebugHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CmgeAnalytics extends AbsAnalytics {

    private CmgeAnalytics() {

    }

    public static CmgeAnalytics getInstance() {
        return CmgeAnalyticsInstance.INSTANCE;
    }

    private static class CmgeAnalyticsInstance {
        static CmgeAnalytics INSTANCE = new CmgeAnalytics();
    }

    @Override
    public boolean isSupport() {
        return true;
    }

    @Override
    public boolean isTurnoff(Context context) {
        return true;
    }

    @Override
    public String getAnalyticsPluginName() {
        return "CmgeAnalytics";
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void loginPoint(Context context, String user_id) {

    }

    @Override
    public void registPoint(Context context, String registmethod) {

    }

    @Override
    public void payPoint(Context context, ActionData data) {

    }

    @Override
    public void doPointRole(Context context, UserExtraData data) {

    }

    /**
     * Must run on a thread with a Looper, since postDelayed creates a Handler bound to the calling
     * thread. Each call starts one more flush loop.
     */
    public void init(Context context, int sdkVersion, String SDK_BUILD_VERSION, PointDataProxy proxy) {
        DebugHelper.context = context;

        postDelayed(context);

        SDKInfoCache.getInstance().sdkVersion = sdkVersion;
        SDKInfoCache.getInstance().SDK_BUILD_VERSION = SDK_BUILD_VERSION;

        SDKInfoCache.getInstance().setPointDataProxy(proxy);
    }

    public void doPoint(Context context, ActionData data){
        doRequest(context, data);
    }

    public void doCLICK(Context context, ClickData data){
        doRequest(context, data);
    }
    public void doPointRoleCmge(Context context, UserExtraData data) {
        doRequest(context, data);
    }

    public void doThirdPartyEvent(Context context, ThirdPartyEventData data){
        Log.e("ABC_SDK","doThirdPartyEvent");
        doRequest(context, data);
    }

    /**
     * Keyed by event name, so a second doTimeStatisc with the same name replaces the first.
     * Entries are never removed, so repeated end calls all measure from the same start.
     */
    public static Map<String, TimeStatisticData> timeEventMap = new HashMap<>();
    public void doTimeStatisc(Context context, TimeStatisticData data){
        timeEventMap.put(data.getTimeStatisticName(), data);
    }

    /**
     * Stores the end time and the elapsed value, then sends the event: start 1000 and end 4500
     * give timeValue 3500. An unknown name only logs an error.
     */
    public void doTimeStatiscEnd(Context context, String timeStatisticName, long endTime){
        TimeStatisticData data = timeEventMap.get(timeStatisticName);
        if (data != null) {
            data.setEndTime(endTime);
            data.setTimeValue(endTime-data.getStartTime());
            doRequest(context, data);
        }
        else {
            Log.e("ABC_SDK","must call doTimeStatisc first");
        }
    }

    /**
     * Runs the request on a new thread so the caller does not wait for it; POST_IMMEDIATE is read
     * when that thread runs.
     */
    private void doRequest(final Context context, final JsonParseInterface data){
        new Thread(){
            @Override
            public void run() {
                PointReq.getInstance(context).request(data, POST_IMMEDIATE);
            }
        }.start();
    }

    /**
     * Public and mutable; TIME_DELAY is read at each re-post, so a change affects the next
     * scheduled flush.
     */
    public static int MSG_COUNT_LIMIT = 10;

    public static int TIME_DELAY =  30 * 1000;

    public static boolean POST_IMMEDIATE = true;

    /**
     * Builds a batch from the database using MSG_COUNT_LIMIT and passes the entry's list and
     * string to doCaches; a null entry means nothing is sent.
     */
    public void doPointCache(final Context context){
        new Thread(){
            @Override
            public void run() {
                Map.Entry<ArrayList<String>,String> map = PointDBHelper.getDatabaseInstance(context).
                        createPointByCount(MSG_COUNT_LIMIT);

                if (map != null){
                    PointReq.getInstance(context).doCaches(map.getKey(), map.getValue());
                }
            }
        }.start();
    }

    private Handler handler;

    /**
     * Re-posts itself after each flush, giving a flush every TIME_DELAY ms (30000, so 30 seconds)
     * for as long as the Looper runs; each round replaces handler with a new one.
     */
    private void postDelayed(final Context context){
        handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                // 定时上报缓存的埋点数据
                doPointCache(context);

                postDelayed(context);

            }
        }, TIME_DELAY);
    }
}
