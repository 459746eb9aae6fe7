/*
 * Collects app, device, OS, network and SDK information once, in the constructor, for the shared
 * "behaviorPublic" payload with data type "1". It nests the JSON built by AndroidDeviceId, reads
 * the SDK version values and the proxy from SDKInfoCache and the channel sort id from AssetsUtil,
 * so the proxy must be set first. buildJson only copies the stored fields into a flat object, so
 * repeated calls reuse the same snapshot, creation timestamp included.
 */
package com.tormerel.jtlyanalytics.plugin.point.entity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

import com.tormerel.jtlyanalytics.plugin.Config;
import com.tormerel.jtlyanalytics.plugin.point.SDKInfoCache;
import com.tormerel.jtlyanalyticsV2.utils.AssetsUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DasicData implements JsonParseInterface {
	private final String _DasicData_Jason_Name		= "behaviorPublic";
	
	private boolean isDebug			= false;				//Cp主动提供游戏是否为调试版
	private boolean isSingleGame 	= false;				//是否为单机游戏
	private String appVersion;								//游戏版本号
	private String bundleId;								//游戏包名
	private String channelId;								//渠道Id
	private String channelSortId;							//渠道大类型
	private String cpCustomExt;								//cp自定义扩展
	private String customerEmail;							//cp主动提供客服邮箱
	private String customerPhone;							//cp主动提供客服电话号码
	private String deviceModel;								//手机型号
	private JSONObject androidDeviceID;
	private String networkType;
	private String operateTime;
	private String osVersion;								//系统版本
	private int platformType 		= 1;					//1 Android
	private int regionVersion 		= 0;					//区域版本
	private String sdkPackageType 	= "STANDARD";			//SDK包类型
	private String sdkServerType 	= Config.SDKSERVERTYPE;
	private String sdkUiType 		= "OVERSEA";			//SDK界面类型
	private String sdkVersion;								//SDK版本号
	private String sdkBuild;								//SDK构建版本
	private int viewOreintation 	= 6;					//屏幕方向，取自Configuration.orientation
	private String sdkUdid;									//Android 的 IMSI
	private String userAgent;								//android 的 userAgent
	private String subpackageId; 							//包目信息，补签单包平台类型

	public DasicData(Context ctx) {

		// AndroidDeviceId.buildJson can return null; that null is kept here and the
		// "androidDeviceId" key is then left out, since put drops null values.
		androidDeviceID = (new AndroidDeviceId(ctx)).buildJson();				//AndroidDeviceID

		bundleId = ctx.getPackageName();
		if (bundleId == null || bundleId.equals(""))
			bundleId = "";

		PackageManager pm = ctx.getPackageManager();

		String devicePix = "";
		try {
			PackageInfo pinfo = pm.getPackageInfo(ctx.getPackageName(), 0);
			// versionName may itself be null, in which case the appVersion key is omitted; a
			// missing package falls back to "".
			appVersion = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			appVersion = devicePix;
		}

		deviceModel = SDKInfoCache.getInstance().getPointDataProxy().getPhoneMod(ctx);

		// Only an empty string from the proxy falls back to Build.MODEL; a null result skips this
		// fallback and becomes "" in the next check.
		if ("".equals(deviceModel)) {
			deviceModel = android.os.Build.MODEL;
		}

		if (deviceModel == null || "".equals(deviceModel))
			deviceModel = "";

		networkType = SDKInfoCache.getInstance().getPointDataProxy().getNetworkTypeName(ctx);
		// A null network type is reported as "unknown", so this key is always present.
		if (networkType == null) {
			networkType = "unknown";
		}
		
		operateTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date());

		osVersion = "Android_" + android.os.Build.VERSION.RELEASE;
		
		// The int becomes text, e.g. 305 becomes "305"; if nothing has set sdkVersion it is
		// written as "0".
		sdkVersion = SDKInfoCache.getInstance().sdkVersion + "";

		Configuration mConfiguration = ctx.getResources().getConfiguration(); //获取设置的配置信息
		// Replaces the default with the live orientation, e.g. 1 for portrait or 2 for landscape
		// as defined by Configuration.
		viewOreintation = mConfiguration.orientation; //获取屏幕方向

		sdkUdid = SDKInfoCache.getInstance().getPointDataProxy().getIMSI(ctx);
		userAgent = SDKInfoCache.getInstance().getPointDataProxy().getWebViewUA(ctx);
		// sdkBuild is whatever SDKInfoCache holds at construction time; if it is still null the
		// key is omitted.
		sdkBuild = SDKInfoCache.getInstance().SDK_BUILD_VERSION;
		channelSortId = AssetsUtil.getChannelSortId(ctx);
	}

	

	@Override
	public String toString() {
		return "DasicData{" +
				"_DasicData_Jason_Name='" + _DasicData_Jason_Name + '\'' +
				", androidDeviceID=" + androidDeviceID +
				", bundleId='" + bundleId + '\'' +
				", appVersion='" + appVersion + '\'' +
				", channelId='" + channelId + '\'' +
				", cpCustomExt='" + cpCustomExt + '\'' +
				", customerEmail='" + customerEmail + '\'' +
				", customerPhone='" + customerPhone + '\'' +
				", deviceModel='" + deviceModel + '\'' +
				", isDebug=" + isDebug +
				", isSingleGame=" + isSingleGame +
				", networkType='" + networkType + '\'' +
				", operateTime='" + operateTime + '\'' +
				", osVersion='" + osVersion + '\'' +
				", platformType=" + platformType +
				", regionVersion=" + regionVersion +
				", sdkPackageType='" + sdkPackageType + '\'' +
				", sdkServerType='" + sdkServerType + '\'' +
				", sdkUiType='" + sdkUiType + '\'' +
				", sdkVersion='" + sdkVersion + '\'' +
				", sdkBuild='" + sdkBuild + '\'' +
				", viewOreintation=" + viewOreintation +
				", sdkUdid='" + sdkUdid + '\'' +
				", userAgent='" + userAgent + '\'' +
				", subpackageId='" + subpackageId + '\'' +
				'}';
	}

	@Override
	public JSONObject buildJson() {
		// Returns null if any put throws JSONException; otherwise every non-null field is written.
		JSONObject object = null;

		try {
			object = new JSONObject();
			object.put("androidDeviceId", androidDeviceID);
			object.put("applicationId", bundleId);
			object.put("appVersion", appVersion);
			object.put("channelId", channelId);
			object.put("cpCustomExt", cpCustomExt);
			object.put("customerEmail", customerEmail);
			object.put("customerPhone", customerPhone);
			object.put("deviceModel", deviceModel);
			object.put("isDebug", isDebug);
			object.put("isSingleGame", isSingleGame);
			object.put("subpackageId",subpackageId);
			object.put("networkType", networkType);
			object.put("osVersion", osVersion);
			object.put("platformType", platformType);
			object.put("regionVersion", regionVersion);
			object.put("sdkPackageType", sdkPackageType);
			object.put("sdkServerType", sdkServerType);
			object.put("sdkUiType", sdkUiType);
			object.put("sdkVersion", sdkVersion);
			object.put("sdkBuild", sdkBuild);
			object.put("viewOreintation", viewOreintation);
			object.put("sdkUdid", sdkUdid);
			object.put("userAgent", userAgent);
			object.put("channelSortId",channelSortId);
		} catch (JSONException e) {
			e.printStackTrace();
			object = null;
		}

		return object;
	}

	@Override
	public void parseJson(JSONObject object) {
		
	}

	@Override
	public String getShortName() {
		return _DasicData_Jason_Name;
	}

	@Override
	public String getDataType() {
		return "1";
	}
	

}
