/*
 * Keeps the anti-addiction setup in static fields shared by the whole process and passes time
 * reporting to StatisticsUtil. StatisticsUtil reads uid, packageName, sdkVersion, the config, the
 * real-name info and the callback straight from these fields. Call init and updateRealNameInfo
 * before startStaticscicsTask, or reporting never starts.
 */
package com.tormerel.jtlyanalyticsV2.addiction;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.tormerel.jtlyanalytics.addiction.AddictionCallBackInterface;
import com.tormerel.jtlyanalytics.addiction.entity.AddictionConfig;
import com.tormerel.jtlyanalytics.addiction.entity.AddictionRealNameInfo;

/**
 * 接入防沉迷统计启动类
 */
public class AddictionUtil {

    private static AddictionUtil instance;
    public static int sdkType = 1;// 渠道（N多渠道）

    public static final int TYPE_CMGE = 1;
    public static final int TYPE_LIANYUN = 2;
    public static final int TYPE_TOUFAN = 3;
    public static String packageName;

    private static Activity mActivity;

    public static String uid;
    public static int sdkVersion;
    /**
     * 渠道配置信息
     */
    public static AddictionConfig addictionConfig;
    /**
     * 实名认证信息
     */
    public static AddictionRealNameInfo addictionRealNameInfo;

    /**
     * 回调
     */
    public static AddictionCallBackInterface addictionCallBackInterface;


    protected AddictionUtil() {
    }

    /**
     * Lazily creates one instance. Every field is static, so another instance would see the same
     * state anyway.
     */
    public synchronized static AddictionUtil getInstatnce() {
        if (instance == null) {
            instance = new AddictionUtil();
        }
        return instance;
    }

    public void init(AddictionConfig addictionConfig, int cType, int sdkVersion) {
        // These are static fields even though they are written through this, so the last init call
        // wins for everyone.
        this.addictionConfig = addictionConfig;
        this.sdkType = cType;
        this.sdkVersion = sdkVersion;
    }


    /**
     * 传入对应实名信息
     */
    public void updateRealNameInfo(String uid, AddictionRealNameInfo info) {
        Log.i("updateRealNameInfo", info.toString());
        // Only this overload sets uid; the one-argument form keeps the earlier uid. info must be
        // non-null because toString is called on it.
        this.uid = uid;
        this.addictionRealNameInfo = info;
    }

    public void updateRealNameInfo(AddictionRealNameInfo info) {
        Log.i("updateRealNameInfo", info.toString());
        this.addictionRealNameInfo = info;
    }


    /**
     * 回调事件
     */
    public void setCallBack(AddictionCallBackInterface callBack) {
        addictionCallBackInterface = callBack;
    }

    /**
     * 启动上报任务
     */
    public void startStaticscicsTask(Activity activity) {
        this.mActivity = activity;
        // packageName is captured for later reports even when the checks below keep the task from
        // starting.
        packageName = activity.getPackageName();
        //活动配置和实名认证都设置才启动防沉迷
        if (addictionConfig != null && addictionRealNameInfo != null) {
            // An interval of 0 disables reporting. A negative interval still starts the task,
            // where StatisticsUtil keeps its current period.
            if (addictionConfig.gameTimeReportInterval != 0) {
                StatisticsUtil.getInstance().startStaticscicsTask(activity, addictionConfig.gameTimeReportInterval);
            }
        }
    }

    public void stopStaticscicsTask(Context activity) {
        StatisticsUtil.getInstance().stopStaticscicsTask(activity);
    }

    public static String getRequestUrl() {
        String requestUrl = "";
        return requestUrl;
    }
}
