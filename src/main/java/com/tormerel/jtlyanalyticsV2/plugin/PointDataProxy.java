/*
 * Host-supplied source of device values, set on SDKInfoCache, which asks it for a value only when
 * its SharedPreferences copy is empty.
 */
package com.tormerel.jtlyanalyticsV2.plugin;

import android.content.Context;

/**
 * 从上下文中取数据
 */
public interface PointDataProxy {

    String getCurrentImei(Context context);

    String getOaid(Context context);

    String getAndroidId(Context context);

    String getIMSI(Context context);

    String getFirstUUID(Context context);

    String getLocalUUID(Context context);

    String getPhoneMod(Context context);

    String getWebViewUA(Context context);

    String getNetworkTypeName(Context context);
}
