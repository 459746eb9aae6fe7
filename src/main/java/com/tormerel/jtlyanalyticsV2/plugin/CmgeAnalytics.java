package com.tormerel.jtlyanalyticsV2.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tormerel.jtlyanalytics.plugin.point.entity.JsonParseInterface;
import com.tormerel.jtlyanalyticsV2.utils.DebugHelper;
import com.tormerel.jtlyanalyticsV2.utils.PointDBHelper;
import com.tormerel.jtlyanalyticsV2.utils.PointReq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Reports custom events and crashes to the SDK's own log server through PointReq. Failed posts are
 * kept in the database and resent every TIME_DELAY ms, up to MSG_COUNT_LIMIT at a time.
 */
public class CmgeAnalytics {

    public static int MSG_COUNT_LIMIT = 10;

    public static int TIME_DELAY = 30 * 1000;

    public static boolean POST_IMMEDIATE = true;

    private Handler handler;

    private CmgeAnalytics() {
    }

    public static CmgeAnalytics getInstance() {
        return CmgeAnalyticsInstance.INSTANCE;
    }

    private static class CmgeAnalyticsInstance {
        static CmgeAnalytics INSTANCE = new CmgeAnalytics();
    }

    /**
     * Sets what BaseData and SDKInfoCache read, then starts the resend loop on the main looper.
     */
    public void init(Context context, String sdkVersion, String SDK_BUILD_VERSION, PointDataProxy proxy) {
        DebugHelper.context = context;
        SDKInfoCache.getInstance().sdkVersion = sdkVersion;
        SDKInfoCache.getInstance().SDK_BUILD_VERSION = SDK_BUILD_VERSION;
        SDKInfoCache.getInstance().setPointDataProxy(proxy);
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
            postDelayed(context);
        }
    }

    /**
     * The event is the common data, the action and the params (as strings).
     */
    public void doCustomizeEvent(Context context, String eventName, HashMap<String, Object> params) {
        DistributionParams data = new DistributionParams();
        data.setCommonData(CommonData.getCommonData().buildThinkDataJson());
        data.setAction(eventName);
        data.setParams(params);
        doRequest(context, data);
    }

    public void doCrashReport(Context context, CrashLogInfoData data) {
        doRequest(context, data);
    }

    private void doRequest(final Context context, final JsonParseInterface data) {
        new Thread() {
            @Override
            public void run() {
                PointReq.getInstance(context).requestII(data, POST_IMMEDIATE);
            }
        }.start();
    }

    public void doPointCache(final Context context) {
        new Thread() {
            @Override
            public void run() {
                Map.Entry<ArrayList<String>, String> map = PointDBHelper.getDatabaseInstance(context).
                        createPointByCount(MSG_COUNT_LIMIT);
                if (map != null) {
                    PointReq.getInstance(context).doCaches(map.getKey(), map.getValue());
                }
            }
        }.start();
    }

    private void postDelayed(final Context context) {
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
