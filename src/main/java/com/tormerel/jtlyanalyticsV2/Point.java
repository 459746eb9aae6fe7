/*
 * Fans analytics calls out to two built-in trackers and to optional third-party tracker plugins
 * found on the classpath. A static block loads each listed plugin class by name and keeps the
 * object returned by its static getInstance, skipping classes that fail to load. init stores the
 * server type, initializes the built-in trackers and each plugin whose isEnable returns true. It
 * then fetches the advertising id and device id on a background thread and caches them in shared
 * preferences. Events, lifecycle callbacks and some plugin-specific calls are forwarded by
 * reflection, and the getters read the cached ids back from the same preferences file.
 */
package com.tormerel.jtlyanalyticsV2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tormerel.jtlyanalyticsV2.plugin.CmgeAnalytics;
import com.tormerel.jtlyanalyticsV2.plugin.CommonData;
import com.tormerel.jtlyanalyticsV2.plugin.CrashLogInfoData;
import com.tormerel.jtlyanalyticsV2.plugin.PointDataProxy;
import com.tormerel.jtlyanalyticsV2.plugin.SDKInfoCache;
import com.tormerel.jtlyanalyticsV2.plugin.ThinkingAnalytics;
import com.tormerel.jtlyanalyticsV2.utils.AdvertisingIdClient;
import com.tormerel.jtlyanalyticsV2.utils.AssetsUtil;
import com.tormerel.jtlyanalyticsV2.utils.Config;
import com.tormerel.jtlyanalyticsV2.utils.Logger;
import com.tormerel.jtlyanalyticsV2.utils.PointReq;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Point {

    private final static String TAG = "Point";

    /**
     * Position in this array matters: other methods pick a plugin by comparing its class name with
     * INITPOINT[0], [2], [4], [7] or [8], so reordering the array changes which plugin receives
     * those calls.
     */
    private final static String[] INITPOINT = {
            "com.tormerel.jtlyanalyticsV2.plugin.AppsFlyer",
            "com.tormerel.jtlyanalyticsV2.plugin.FaceBookAnalytics",
            "com.tormerel.jtlyanalyticsV2.plugin.GoogleAnalytics",
            "com.tormerel.jtlyanalyticsV2.plugin.HMSCoreAnalysis",
            "com.tormerel.jtlyanalyticsV2.plugin.BaiduOCPCAnalytics",
            "com.tormerel.jtlyanalyticsV2.plugin.GDTSDKAnalytics",
            "com.tormerel.jtlyanalyticsV2.plugin.GismSDKAnalytics",
            "com.tormerel.jtlyanalyticsV2.plugin.TTSDKAnalytics",
            "com.tormerel.jtlyanalyticsV2.plugin.TurboSDKAnalytics"};

    /**
     * Holds plugin instances in INITPOINT order, but only for classes that loaded and whose
     * getInstance succeeded, so positions here need not line up with INITPOINT.
     */
    private static ArrayList<Object> objects = new ArrayList<>();

    public static final String TYPE_FOR_SDK = "type_sdk";// 明确 SDK接入

    // 通过反射加载已接入的第三方埋点插件
    static {
        for (String s : INITPOINT) {
            try {
                Class<?> newoneClass = Class.forName(s);
                Method method = newoneClass.getMethod("getInstance");
                // getInstance is called as a static method, hence the null receiver.
                Object o = method.invoke(null);
                objects.add(o);
            } catch (Exception e) {
                // Any failure, not only a missing class, is logged the same way and leaves that
                // plugin out.
                Log.e(TAG, "Can't find  : " + s + " part , please check config");
            }
        }
    }


    /**
     * 一定要先  setServerTYpe，然后在初始化SDK
     *
     * @param context        context
     * @param sdkVersion     SDK版本
     * @param buildVersion   构建版本
     * @param sdkServerTYpe  服务器类型
     * @param pointDataProxy 数据接口 实现类
     */
    public static void init(Context context, String sdkVersion, String buildVersion, String sdkServerTYpe, PointDataProxy pointDataProxy) {
        //一定要先setServerTYpe，然后在初始化SDK
        if (TextUtils.isEmpty(sdkServerTYpe)) {
            // With an empty server type nothing is initialized at all, not even the built-in
            // trackers.
            return;
        }
        Config.setSdkServerType(sdkServerTYpe);
        // One exception ends the remaining steps; for example, a plugin failing in thirdInvokeInit
        // skips the id fetch and the session id setup.
        try {
            CmgeAnalytics.getInstance().init(context, sdkVersion, buildVersion, pointDataProxy);
            ThinkingAnalytics.getInstance().init(context);
            thirdInvokeInit(context);
            initAdid(context);
            //初始化 SessionId
            String localUUID = SDKInfoCache.getInstance().getLocalUUID(context);
            // The session id reuses the locally cached UUID, the same value that
            // setGoogleAndAFDeviceId later passes to plugins as a user id.
            CommonData.getCommonData().setSessionId(localUUID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取AdId 和 DeviceId
    private static void initAdid(final Context context) {
        // A one-off single-thread executor runs the blocking id lookups off the caller's thread,
        // and shutdown lets the queued task finish before the thread ends.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String adid = AdvertisingIdClient.getGoogleAdId(context);
                    String deviceId = PointReq.getInstance(context).requestDeviceId();
                    // Plugin ids are set only after the advertising id and device id lookups
                    // return; if either one throws, neither the plugin ids nor the cached values
                    // are written.
                    setGoogleAndAFDeviceId(context);

                    Log.e(TAG, "adid:" + adid + "  : deviceId " + deviceId);
                    // Both ids are written to the preferences file named ADID, which the getters
                    // below read.
                    context.getSharedPreferences(ADID, Context.MODE_PRIVATE).edit().putString(ADID, adid).putString(DEVICEID, deviceId).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        executor.shutdown();
    }

    /**
     * isEnable is asked of every loaded plugin and init is invoked only on those returning true,
     * while a plugin lacking either method throws and ends the loop.
     */
    private static void thirdInvokeInit(Context context) throws Exception {
        Iterator<Object> iterator = objects.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            //通过类对象获取自定义的类信息
            Method isEnable = next.getClass().getMethod("isEnable", Context.class);
            //获取自定义的类对象并赋值对象
            boolean isEn = (boolean) isEnable.invoke(next, context);
            Logger.e("thirdInvokeInit", "isEnable :" + isEn);
            if (isEn) {
                //通过类对象获取自定义的类信息
                Method init = next.getClass().getMethod("init", Context.class);
                //获取自定义的类对象并赋值对象
                init.invoke(next, context);
            }
        }
    }

    /**
     * SDK内部自定义事件上报接口，因为对应不同的上报项目，参数会有所不同
     *
     * @param context   上下文
     * @param eventName 事件名称
     * @param params    事件参数
     */
    public static void doCustomizeEvent(Context context, String eventName, HashMap<String, Object> params) throws Exception {

        // Known keys are copied into the shared CommonData before any tracker receives the event.
        setCommonParams(params);

        CmgeAnalytics.getInstance().doCustomizeEvent(context, eventName, params);

        ThinkingAnalytics.getInstance().doCustomizeEvent(context, eventName, params);

        // Every loaded plugin receives the event whether or not its isEnable returned true, since
        // that check is not repeated here, and all of them get the same params map.
        Iterator<Object> iterator = objects.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            //通过类对象获取自定义的类信息
            Method init = next.getClass().getMethod("doCustomizeEvent", Context.class, String.class, HashMap.class);
            //获取自定义的类对象并赋值对象
            init.invoke(next, context, eventName, params);
        }
    }

    private static void setCommonParams(HashMap<String, Object> params) {

        if (params != null) {

            // Each value is cast to String, so a non-String value under one of these keys throws
            // ClassCastException, and a key mapped to null stores null.
            if (params.containsKey("userId")) {
                String userID = (String) params.get("userId");
                CommonData.getCommonData().setUserId(userID);
            }

            if (params.containsKey("account")) {
                String account = (String) params.get("account");
                CommonData.getCommonData().setAccount(account);
            }

            if (params.containsKey("roleId")) {
                String roleId = (String) params.get("roleId");
                CommonData.getCommonData().setRoleId(roleId);
            }

            if (params.containsKey("roleName")) {
                String roleName = (String) params.get("roleName");
                CommonData.getCommonData().setRoleName(roleName);
            }

            if (params.containsKey("serverId")) {
                String severId = (String) params.get("serverId");
                CommonData.getCommonData().setServerId(severId);
            }

            if (params.containsKey("serverName")) {
                String serverName = (String) params.get("serverName");
                CommonData.getCommonData().setServerName(serverName);
            }

            if (params.containsKey("channelUserId")) {
                String chanelUserId = (String) params.get("channelUserId");
                CommonData.getCommonData().setChannelUserId(chanelUserId);
            }

            if (params.containsKey("phone")) {
                String phone = (String) params.get("phone");
                CommonData.getCommonData().setPhone(phone);
            }

        }

    }

    /**
     * Forwards to every loaded plugin in load order, and the first plugin that lacks onResume or
     * throws stops the rest, with the exception passed to the caller.
     */
    public static void onResume(Activity activity) throws Exception {
        Iterator<Object> iterator = objects.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            //通过类对象获取自定义的类信息
            Method init = next.getClass().getMethod("onResume", Activity.class);
            //获取自定义的类对象并赋值对象
            init.invoke(next, activity);
        }
    }

    /**
     * Follows the same forwarding rule as onResume, for onPause.
     */
    public static void onPause(Activity activity) throws Exception {
        Iterator<Object> iterator = objects.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            //通过类对象获取自定义的类信息
            Method init = next.getClass().getMethod("onPause", Activity.class);
            //获取自定义的类对象并赋值对象
            init.invoke(next, activity);
        }
    }


    // 权限相关
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) throws Exception {
        // Only the plugin whose class name matches INITPOINT[4] receives the callback, so nothing
        // happens when that plugin is not loaded.
        Iterator<Object> iterator = objects.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            Logger.e(next.getClass().getName());
            if (next.getClass().getName().equalsIgnoreCase(INITPOINT[4])) {
                Method setUserId = next.getClass().getMethod("onRequestPermissionsResult", int.class, String[].class, int[].class);
                setUserId.invoke(next, requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * 隐私政策点击同意后调用
     *
     * @param context 上下文
     * @throws Exception 反射调用失败
     */
    public static void setPrivacyStatusAgree(Context context) throws Exception {
        // Like onRequestPermissionsResult, this reaches only the INITPOINT[4] plugin.
        Iterator<Object> iterator = objects.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            Logger.e(next.getClass().getName());
            if (next.getClass().getName().equalsIgnoreCase(INITPOINT[4])) {
                Method setUserId = next.getClass().getMethod("setPrivacyStatusAgree", Context.class);
                setUserId.invoke(next, context);
            }
        }
    }

    // 针对于 TTSDK 的
    public static String getProjectId(Context context) throws Exception {
        // Returns the result from the INITPOINT[7] plugin, or null when that plugin is not loaded;
        // String.valueOf turns a null result into the text "null".
        Iterator<Object> iterator = objects.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            Logger.e(next.getClass().getName());
            if (next.getClass().getName().equalsIgnoreCase(INITPOINT[7])) {
                Method setUserId = next.getClass().getMethod("getProjectId", Context.class);
                return String.valueOf(setUserId.invoke(next, context));
            }
        }
        return null;
    }


    /**
     * 上报SDK内部错误信息
     */
    private static void doCrashReport(Context context, String platFormCode, Throwable e) {
        // Pairs the platform code with the throwable's stack trace text and hands both to the
        // built-in tracker.
        CrashLogInfoData LogData = new CrashLogInfoData(platFormCode,
                AssetsUtil.getStackTrace(e), null);
        CmgeAnalytics.getInstance().doCrashReport(context, LogData);
    }

    /**
     * 添加SDK用户唯一码
     */
    private static void setGoogleAndAFDeviceId(Context context) throws Exception {
        String localUUID = SDKInfoCache.getInstance().getLocalUUID(context);
        // An empty cached UUID is replaced by the fixed value below, so the user id setters never
        // receive an empty string.
        if (TextUtils.isEmpty(localUUID))
            localUUID = "00000000-0000-0000-0000-000000000000";
        Iterator<Object> iterator = objects.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            Logger.e(next.getClass().getName());
            // Each plugin is matched by class name against a fixed INITPOINT slot: slots 0 and 2
            // receive the UUID as a user id, while slots 4 and 8 receive the cached OAID.
            if (next.getClass().getName().equalsIgnoreCase(INITPOINT[0])) {
                Method setUserId = next.getClass().getMethod("setAppsFlyerUserId", Context.class, String.class);
                setUserId.invoke(next, context, localUUID);
            }
            if (next.getClass().getName().equalsIgnoreCase(INITPOINT[2])) {
                Method setUserId = next.getClass().getMethod("setFirebaseUserId", Context.class, String.class);
                setUserId.invoke(next, context, localUUID);
            }

            if (next.getClass().getName().equalsIgnoreCase(INITPOINT[4])) {
                Method setUserId = next.getClass().getMethod("setBaiduocpcOaid", String.class);
                setUserId.invoke(next, SDKInfoCache.getInstance().getOaid(context));
            }

            if (next.getClass().getName().equalsIgnoreCase(INITPOINT[8])) {
                Method setUserId = next.getClass().getMethod("setKuaishouOaid", Context.class, String.class);
                setUserId.invoke(next, context, SDKInfoCache.getInstance().getOaid(context));
            }

        }

    }

    /**
     * ADID names both the preferences file and the key for the advertising id inside it.
     */
    private static final String DEVICEID = "DEVICEID";
    private static final String ADID = "ADID";

    private static final String AFID = "APPSFLYERID";
    private static final String GOOGLEAPPINSTANCEID = "GOOGLEAPPINSTANCEID";

    public static String getGoogleAppInstanceId(Context context) {
        return context.getSharedPreferences(ADID, Context.MODE_PRIVATE).getString(GOOGLEAPPINSTANCEID, null);
    }

    public static String getGoogleADID(Context context) {
        return context.getSharedPreferences(ADID, Context.MODE_PRIVATE).getString(ADID, null);
    }

    public static String getDeviceId(Context context) {
        // A one-element array lets the anonymous thread write to a local variable that must be
        // effectively final.
        final String[] deviceId = {context.getSharedPreferences(ADID, Context.MODE_PRIVATE).getString(DEVICEID, null)};

        // When nothing is cached, this call returns null at once, and the thread fetches and
        // stores the id so that later calls find it.
        if (deviceId[0] == null) {
            new Thread() {
                @Override
                public void run() {
                    deviceId[0] = PointReq.getInstance(context).requestDeviceId();
                    context.getSharedPreferences(ADID, Context.MODE_PRIVATE).edit().putString(DEVICEID, deviceId[0]).apply();
                }
            }.start();

        }
        return deviceId[0];
    }

    public static String getAFId(Context context) {
        // Reads from the same preferences file as the other getters and returns null when no value
        // is stored under this key.
        return context.getSharedPreferences(ADID, Context.MODE_PRIVATE).getString(AFID, null);
    }

}
