/*
 * Declares the calls an analytics plug-in receives: init with a context, login and register
 * points, order and payment points with parameter maps, role and custom events by name, and the
 * activity's pause and resume.
 */
package com.tormerel.jtlyanalyticsV2.plugin;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

/**
 * 统计插件接口，参见AbsAnalytics和ThinkingAnalytics
 */
public interface UpLoadInterface {

    void init(Context context);

    void loginPoint(Context context, String useId);

    void registPoint(Context context, String type);

    void preOrder(Context context, HashMap<String, Object> hashMap);

    void payPoint(Context context, HashMap<String, Object> hashMap);

    void doPointRole(Context context, String eventName, HashMap<String, Object> hashMap);

    void doCustomizeEvent(Context context, String eventName, HashMap<String, Object> hashMap);

    void onPause(Activity activity);

    void onResume(Activity activity);
}
