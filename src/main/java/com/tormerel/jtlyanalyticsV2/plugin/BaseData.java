/*
 * Collects a snapshot of app, SDK and device identifiers once, in the constructor, and serialises
 * it as the shared attribute set of analytics events. Device values come from SDKInfoCache, which
 * keeps them in SharedPreferences; channel and project values come from AssetsUtil, and ad
 * identifiers from Point. buildJson writes the full set. buildJsonForThinkData writes a smaller
 * subset into an object the caller has already filled, which is how DistributionParams merges it.
 * Fields are not changed after construction, so a fresh upload time needs a new instance.
 */
package com.tormerel.jtlyanalyticsV2.plugin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.tormerel.jtlyanalytics.plugin.point.entity.JsonParseInterface;
import com.tormerel.jtlyanalyticsV2.Point;
import com.tormerel.jtlyanalyticsV2.utils.AssetsUtil;
import com.tormerel.jtlyanalyticsV2.utils.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共属性集
 */

public class BaseData implements JsonParseInterface {

    private final String _DasicData_Jason_Name = "behaviorPublic";
    //=====================上报字段================
    private String uploadTime;
    //渠道分类ID
    private String channelSortId;
    //原始包名
    private String applicationId;
    //子包ID
    private String subpackageId;
    //ios idfa
    private String idfa;
    //ios idfv
    private String idfv;
    private String caid1;
    private String caid2;
    private String caidVersion;
    //设备id
    private String imei;
    //OAID
    private String oaid;
    //Android ID
    private String androidid;
    //IMSI
    private String imsi;
    //渠道号
    private String channelId;
    //设备唯一标识
    private String deviceId;
    //首次UUID
    private String uuid;
    //GAID
    private String adid;
    //app_instance_id
    private String appInstanceId;
    //AppsFlyer id
    private String appsflyerId;


    //==========
    /**
     * 定义包类型
     */
    private String sdkPackageType = "STANDARD";
    /**
     * 服务器版本
     */
    private String sdkServerType = Config.SDKSERVERTYPE;
    /**
     * 定义用户中心风格
     */
    private String sdkUiType = "API(无UI风格)";
    /**
     * sdk版本 */
    private String sdkVersion;
    /**通用版本*/
    private String sdkBuild;
    /**应用版本号*/
    private String appVersion;
    /** 应用编译版本*/
    private String appBuild;
    //app操作系统版本 安卓
    private String osVersion;
    //硬件平台
    private String platformType;
    //userAgent
    private String userAgent;
    //机型
    private String deviceModel;

    //数据类型
    private String dataType;


    /**
     * Gathers every field at construction, reading SharedPreferences and the package manager and
     * possibly calling the cache's proxy, so building an instance is not cheap; the annotation
     * silences lint about reading hardware identifiers.
     */
    @SuppressLint("HardwareIds")
    public BaseData(Context context) {

        // Local device time in a 24-hour pattern, fixed when the object is built rather than when
        // the JSON is written.
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        uploadTime = dt.format(new Date());

        channelSortId = AssetsUtil.getChannelSortId(context);

        applicationId = context.getPackageName();
        // Keeps applicationId non-null: a null or empty package name becomes "".
        if (TextUtils.isEmpty(applicationId)) {
            applicationId = "";
        }

        //如果是u8 客户，则设置u8项目id
        if (Config.SDKSERVERTYPE.equalsIgnoreCase("U8")) {
            // Only for the U8 server type, compared case-insensitively; otherwise subpackageId
            // stays null and buildJson omits it.
            subpackageId = AssetsUtil.getProjectId(context);
        }
        // Each SDKInfoCache getter returns the stored SharedPreferences value or, when that is
        // empty, asks the proxy and stores its answer.
        imei = SDKInfoCache.getInstance().getCurrentImei(context);

        oaid = SDKInfoCache.getInstance().getOaid(context);

        androidid = SDKInfoCache.getInstance().getAndroidId(context);

        imsi = SDKInfoCache.getInstance().getIMSI(context);

        channelId = AssetsUtil.getChannelId(context);

        deviceId = Point.getDeviceId(context);

        uuid = SDKInfoCache.getInstance().getFirstUUID(context);

        adid = Point.getGoogleADID(context);

        appInstanceId = Point.getGoogleAppInstanceId(context);

        appsflyerId = Point.getAFId(context);


        // sdkVersion and SDK_BUILD_VERSION are plain public fields on the cache, null unless
        // assigned before this object is built.
        sdkVersion = SDKInfoCache.getInstance().sdkVersion;

        osVersion = "Android_" + Build.VERSION.RELEASE;

        sdkBuild = SDKInfoCache.getInstance().SDK_BUILD_VERSION;

        // If the lookup fails, getPackageInfo returns null and requireNonNull throws
        // NullPointerException out of the constructor.
        appVersion =  Objects.requireNonNull(BaseData.this.getPackageInfo(context, applicationId)).versionName;

        // versionCode is the integer code, so a code of 42 gives appBuild "42".
        appBuild = String.valueOf(Objects.requireNonNull(BaseData.this.getPackageInfo(context, applicationId)).versionCode);

        deviceModel = SDKInfoCache.getInstance().getPhoneMod(context);
        // Only an empty string from the cache falls back to Build.MODEL; a null result skips that
        // step and becomes "" on the next check, so deviceModel is never null.
        if ("".equals(deviceModel)) {
            deviceModel = Build.MODEL;
        }
        if (deviceModel == null || "".equals(deviceModel)) {
            deviceModel = "";
        }

        userAgent = SDKInfoCache.getInstance().getWebViewUA(context);

    }

    /**
     * Returns null instead of throwing when the package is not installed, leaving the caller to
     * handle it.
     */
    private PackageInfo getPackageInfo(Context context, String packageName){
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageInfo;
    }


    /**
     * Keys up to deviceModel are always written and the rest only when non-empty. Even for the
     * always-written keys a null field is dropped, because org.json removes a key when put
     * receives null. platformType is the literal Android, not the field. Any JSONException makes
     * the method return null instead of a partial object.
     */
    @Override
    public JSONObject buildJson() {
        JSONObject msg = null;
        try {
            msg = new JSONObject();
            msg.put("uploadTime", uploadTime);
            msg.put("applicationId", applicationId);
            msg.put("androidid", androidid);
            msg.put("imsi", imsi);
            msg.put("sdkPackageType", sdkPackageType);
            msg.put("sdkUiType", sdkUiType);
            msg.put("sdkServerType", sdkServerType);
            msg.put("sdkVersion", sdkVersion);
            msg.put("sdkBuild", sdkBuild);
            msg.put("appVersion", appVersion);
            msg.put("appBuild", appBuild);
            msg.put("osVersion", osVersion);
            msg.put("platformType", "Android");
            msg.put("userAgent", userAgent);
            msg.put("deviceModel", deviceModel);
            if (!TextUtils.isEmpty(channelSortId)) msg.put("channelSortId", channelSortId);
            if (!TextUtils.isEmpty(subpackageId)) msg.put("subpackageId", subpackageId);
            if (!TextUtils.isEmpty(idfa)) msg.put("idfa", idfa);
            if (!TextUtils.isEmpty(idfv)) msg.put("idfv", idfv);
            if (!TextUtils.isEmpty(caid1)) msg.put("caid1", caid1);
            if (!TextUtils.isEmpty(caid2)) msg.put("caid2", caid2);
            if (!TextUtils.isEmpty(caidVersion)) msg.put("caidVersion", caidVersion);
            if (!TextUtils.isEmpty(imei)) msg.put("imei", imei);
            if (!TextUtils.isEmpty(oaid)) msg.put("oaid", oaid);
            if (!TextUtils.isEmpty(channelId)) msg.put("channelId", channelId);
            if (!TextUtils.isEmpty(deviceId)) msg.put("deviceId", deviceId);
            if (!TextUtils.isEmpty(uuid)) msg.put("uuid", uuid);
            if (!TextUtils.isEmpty(adid)) msg.put("adid", adid);
            if (!TextUtils.isEmpty(appInstanceId)) msg.put("appInstanceId", appInstanceId);
            if (!TextUtils.isEmpty(appsflyerId)) msg.put("appsflyerId", appsflyerId);

        } catch (JSONException e) {
            e.printStackTrace();
            msg = null;
        }
        return msg;
    }

    /**
     * Writes a subset into the caller's object and returns that same object; put replaces existing
     * keys, so these values win over any same-named key already in msg. On JSONException it
     * returns null, and msg may already be partly changed.
     */
    public JSONObject buildJsonForThinkData(JSONObject msg) {
        try {

            msg.put("applicationId", applicationId);
            msg.put("androidid", androidid);
            msg.put("imsi", imsi);
            msg.put("sdkVersion", sdkVersion);
            msg.put("appVersion", appVersion);
            msg.put("osVersion", osVersion);
            msg.put("platformType", "Android");
            msg.put("deviceModel", deviceModel);
            if (!TextUtils.isEmpty(channelSortId)) msg.put("channelSortId", channelSortId);
            if (!TextUtils.isEmpty(subpackageId)) msg.put("subpackageId", subpackageId);
            if (!TextUtils.isEmpty(idfa)) msg.put("idfa", idfa);
            if (!TextUtils.isEmpty(idfv)) msg.put("idfv", idfv);
            if (!TextUtils.isEmpty(imei)) msg.put("imei", imei);
            if (!TextUtils.isEmpty(oaid)) msg.put("oaid", oaid);
            if (!TextUtils.isEmpty(deviceId)) msg.put("deviceId", deviceId);

        } catch (JSONException e) {
            e.printStackTrace();
            msg = null;
        }
        return msg;
    }

    /**
     * Has no body, so nothing is read back from JSON.
     */
    @Override
    public void parseJson(JSONObject json) {

    }

    @Override
    public String getShortName() {
        return _DasicData_Jason_Name;
    }

    @Override
    public String getDataType() {
        return "1";
    }

    /**
     * Prints every field, identifiers included, so any logged output carries the device
     * identifiers.
     */
    @Override
    public String toString() {
        return "BaseData{" +
                "_DasicData_Jason_Name='" + _DasicData_Jason_Name + '\'' +
                ", uploadTime='" + uploadTime + '\'' +
                ", channelSortId='" + channelSortId + '\'' +
                ", applicationId='" + applicationId + '\'' +
                ", subpackageId='" + subpackageId + '\'' +
                ", idfa='" + idfa + '\'' +
                ", idfv='" + idfv + '\'' +
                ", caid1='" + caid1 + '\'' +
                ", caid2='" + caid2 + '\'' +
                ", caidVersion='" + caidVersion + '\'' +
                ", imei='" + imei + '\'' +
                ", oaid='" + oaid + '\'' +
                ", androidid='" + androidid + '\'' +
                ", imsi='" + imsi + '\'' +
                ", channelId='" + channelId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", uuid='" + uuid + '\'' +
                ", adid='" + adid + '\'' +
                ", appInstanceId='" + appInstanceId + '\'' +
                ", appsflyerId='" + appsflyerId + '\'' +
                ", sdkPackageType='" + sdkPackageType + '\'' +
                ", sdkServerType='" + sdkServerType + '\'' +
                ", sdkUiType='" + sdkUiType + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", sdkBuild='" + sdkBuild + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", appBuild='" + appBuild + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", platformType='" + platformType + '\'' +
                ", userAgent='" + userAgent + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", dataType='" + dataType + '\'' +
                '}';
    }

}
