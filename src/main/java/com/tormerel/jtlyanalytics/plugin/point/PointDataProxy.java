/*
 * Implemented by the host app and passed to Point.init, each method reads one device or account
 * value for the reports from the given Context.
 */
package com.tormerel.jtlyanalytics.plugin.point;

import android.content.Context;

/**
 * 从上下文中取数据（由接入方实现，在Point.init时传入）
 */
public interface PointDataProxy {

    String getCurrentImei(Context context);

    String getFirstUUID(Context context);

    /**
     * Integer.MIN_VALUE means no user.
     */
    int getUserId(Context context);

    String getIMSI(Context context);

    String getNetworkTypeName(Context context);

    String getPhoneMod(Context context);

    String getUserAccount(Context context);

    String getWebViewUA(Context context);
}
