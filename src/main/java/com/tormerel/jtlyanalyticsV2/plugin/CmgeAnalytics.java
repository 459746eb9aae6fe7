package com.tormerel.jtlyanalyticsV2.plugin;

import android.content.Context;

import com.tormerel.jtlyanalytics.plugin.point.entity.JsonParseInterface;
import com.tormerel.jtlyanalyticsV2.utils.DebugHelper;
import com.tormerel.jtlyanalyticsV2.utils.PointReq;

import java.util.HashMap;

/**
 * Reports custom events and crashes to the SDK's own log server through PointReq. Failed posts are
 * kept in edf_point_db, which the old package's CmgeAnalytics resends on its own 30 s loop, so
 * each stored batch goes out once.
 */
public class CmgeAnalytics {

    public static boolean POST_IMMEDIATE = true;

    private CmgeAnalytics() {
    }

    public static CmgeAnalytics getInstance() {
        return CmgeAnalyticsInstance.INSTANCE;
    }

    private static class CmgeAnalyticsInstance {
        static CmgeAnalytics INSTANCE = new CmgeAnalytics();
    }

    /**
     * Sets what BaseData and SDKInfoCache read.
     */
    public void init(Context context, String sdkVersion, String SDK_BUILD_VERSION, PointDataProxy proxy) {
        DebugHelper.context = context;
        SDKInfoCache.getInstance().sdkVersion = sdkVersion;
        SDKInfoCache.getInstance().SDK_BUILD_VERSION = SDK_BUILD_VERSION;
        SDKInfoCache.getInstance().setPointDataProxy(proxy);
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
}
