/*
 * Process-wide singleton that holds device identifiers for the analytics code. Each value getter
 * follows one pattern: read the SharedPreferences file BASE_DATA_SP, and only on an empty or
 * missing entry ask the PointDataProxy and store its answer with apply, which writes
 * asynchronously. A stored value persists across restarts, so the proxy is not asked for it again
 * until the app's data is cleared. The class also keeps an in-memory map of the three MSA
 * identifiers, plus two public SDK version strings that BaseData reads.
 */
package com.tormerel.jtlyanalyticsV2.plugin;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

/**
 * 通用信息存储
 */

public class SDKInfoCache {
    private static final String TAG = "Point";

    private static SDKInfoCache instance;
    /**
     * In memory only and filled by initDeviceIdentity; it is not written to SharedPreferences.
     */
    private  HashMap<String, String> map = new HashMap<>();
    public static final String OAID = "MSA_OAID";
    public static final String VAID = "MSA_VAID";
    public static final String AAID = "MSA_AAID";


    /**
     * Must be set through setPointDataProxy before any getter meets an empty cache entry, since a
     * miss calls it directly.
     */
    private PointDataProxy pointDataProxy;

    // SharedPreferences 文件名和 key
    private static String SP_NAME = "BASE_DATA_SP";
    private static String SP_IMEI = "BASE_DATA_IMEI";
    private static String SP_ANDROIDID = "BASE_DATA_ANDROIDID";
    private static String SP_IMSI = "BASE_DATA_IMSI";
    private static String SP_FIRSTUUID = "BASE_DATA_FIRSTUUID";
    private static String SP_LOCALUUID = "BASE_DATA_LOCALUUID";
    private static String SP_PHONEMOD = "BASE_DATA_PHONEMOD";
    private static String SP_WEBVIEWUA = "BASE_DATA_WEBVIEWUA";
    private static String SP_OAID = "BASE_DATA_OAID";

    /**
     * Public and uninitialised here; BaseData copies both when it is built, so they must be
     * assigned first to appear in the payload.
     */
    public String SDK_BUILD_VERSION;
    public String sdkVersion;

    private SDKInfoCache() {

    }

    public static SDKInfoCache getInstance() {
        if (instance == null) {
            instance = new SDKInfoCache();
        }
        return instance;
    }


    /**
     * Returns the live map, not a copy, so changes made by the caller show up here.
     */
    public HashMap<String, String> getMSADeviceId() {
        return map;
    }


    /**
     * Overwrites all three entries on each call; the parameter order is aaId, oaId, vaId, unlike
     * the order the keys are declared in.
     */
    public void initDeviceIdentity(String aaId, String oaId, String vaId) {
        map.put(OAID, oaId);
        map.put(VAID, vaId);
        map.put(AAID, aaId);
    }

    public PointDataProxy getPointDataProxy() {
        return pointDataProxy;
    }

    public void setPointDataProxy(PointDataProxy pointDataProxy) {
        this.pointDataProxy = pointDataProxy;
    }


    /**
     * The null check only logs, and execution continues to the cache read. An empty or null answer
     * from the proxy counts as a miss again next time, so such values are requested on every call.
     */
    public String getCurrentImei(Context context) {
        if (pointDataProxy == null) Log.e(TAG, "pointDataProxy is null getCurrentImei");

        // MODE_PRIVATE keeps the file to this app; "" as the default makes a missing key look the
        // same as an empty value.
        String result = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(SP_IMEI, "");

        if (TextUtils.isEmpty(result)) {
            result = pointDataProxy.getCurrentImei(context);
            context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(SP_IMEI, result).apply();
        }

        return result;

    }

    /**
     * Same read-through pattern under key BASE_DATA_OAID; this is the proxy's OAID, separate from
     * the MSA map entry.
     */
    public String getOaid(Context context) {
        if (pointDataProxy == null) Log.e(TAG, "pointDataProxy is null getOaid");

        String result = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(SP_OAID, "");

        if (TextUtils.isEmpty(result)) {
            result = pointDataProxy.getOaid(context);
            context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(SP_OAID, result).apply();
        }

        return result;
    }

    public String getAndroidId(Context context) {
        if (pointDataProxy == null) Log.e(TAG, "pointDataProxy is null getAndroidId");

        String result = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(SP_ANDROIDID, "");

        if (TextUtils.isEmpty(result)) {
            result = pointDataProxy.getAndroidId(context);
            context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(SP_ANDROIDID, result).apply();
        }

        return result;
    }

    public String getIMSI(Context context) {
        if (pointDataProxy == null) Log.e(TAG, "pointDataProxy is null getIMSI");

        String result = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(SP_IMSI, "");

        if (TextUtils.isEmpty(result)) {
            result = pointDataProxy.getIMSI(context);
            context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(SP_IMSI, result).apply();
        }

        return result;
    }

    /**
     * Stored permanently once non-empty, so the first UUID stays fixed until the app's data is
     * cleared.
     */
    public String getFirstUUID(Context context) {
        if (pointDataProxy == null) Log.e(TAG, "pointDataProxy is null getFirstUUID");

        String result = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(SP_FIRSTUUID, "");

        if (TextUtils.isEmpty(result)) {
            result = pointDataProxy.getFirstUUID(context);
            context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(SP_FIRSTUUID, result).apply();
        }

        return result;
    }

    public String getLocalUUID(Context context) {
        if (pointDataProxy == null) Log.e(TAG, "pointDataProxy is null getLocalUUID");

        String result = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(SP_LOCALUUID, "");

        if (TextUtils.isEmpty(result)) {
            result = pointDataProxy.getLocalUUID(context);
            context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(SP_LOCALUUID, result).apply();
        }

        return result;
    }

    public String getPhoneMod(Context context) {
        if (pointDataProxy == null) Log.e(TAG, "pointDataProxy is null getPhoneMod");

        String result = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(SP_PHONEMOD, "");

        if (TextUtils.isEmpty(result)) {
            result = pointDataProxy.getPhoneMod(context);
            context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(SP_PHONEMOD, result).apply();
        }

        return result;
    }

    /**
     * Caching the user agent avoids asking the proxy again, but a stored value is kept even after
     * the WebView updates.
     */
    public String getWebViewUA(Context context) {
        if (pointDataProxy == null) Log.e(TAG, "pointDataProxy is null getWebViewUA");

        String result = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(SP_WEBVIEWUA, "");

        if (TextUtils.isEmpty(result)) {
            result = pointDataProxy.getWebViewUA(context);
            context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(SP_WEBVIEWUA, result).apply();
        }

        return result;
    }

}
