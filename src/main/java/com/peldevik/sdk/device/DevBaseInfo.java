/*
 * Gathers, once at construction, the host app's package name, version, label, OS release, device
 * locale, environment flags, identifiers from IdentifierCache and channel id, then writes them
 * into a JSONObject under short keys. getShortName supplies the tag and buildJson the payload.
 * parseJson is empty, so instances are only sent, never filled from a reply. Nothing is recomputed
 * after the constructor, so each value reflects the device state at construction time.
 */
package com.peldevik.sdk.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.peldevik.sdk.common.entity.IdentifierInfo;
import com.peldevik.sdk.common.entity.JsonEntity;
import com.peldevik.sdk.common.entity.SdkExtPrefs;
import com.peldevik.sdk.common.util.IdentifierCache;
import com.tormerel.jtlyanalytics.utils.AssetsUtil;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备数据通用上报信息类
 */

public class DevBaseInfo implements JsonEntity {

	/**
	 * Tag returned by getShortName.
	 */
	private final String SHORT_NAME = "DevBase";
	private String gameVerName; // 游戏版本号 c
	private int gameVerCode; // 游戏版本号 d
	private String packageName;//游戏包名 g
	
	private int sdkVersion; // sdk版本号 h
	private String os;// 客户端操作系统 o
	private int devEnv; // 设备环境信息 p
	
	private String gameName;// 游戏名称 q
	private String devLang; // 设备语言 r
	
	private IdentifierInfo  androidDevice = null;

	private String buildNo;//构建号 ac
	private String channelSortId;//渠道标识 ad
	
	/**
	 * Output keys for buildJson; the letter in each field's trailing comment matches its key here,
	 * so change both together.
	 */
	private final String keyGameVerName = "c";
	private final String keyGameVerCode = "d";
	private final String keyPackageName= "g";
	private final String keySdkVersion = "h";
	private final String keyOs = "o";
	private final String keyDevEnv = "p";
	private final String keyGameName = "q";
	private final String keyDevLang = "r";
	private final String keyAndroidDevice = "w";
	private final String keyBuildNo = "ac";
	private final String keyChannelSortId = "ad";

	/**
	 * Everything is read eagerly from the Context: its package manager, resources and package
	 * name; the Context is also handed to IdentifierInfo and AssetsUtil.
	 */
	public DevBaseInfo(Context activity) {
		super();
		this.packageName = activity.getPackageName();
		// JSONObject.put with a null value removes the key, so normalizing null to "" keeps key
		// "g" present in buildJson output; the same reason applies to the later null checks.
		if (this.packageName == null || this.packageName.equals(""))
			this.packageName = "";
		this.sdkVersion = SdkExtPrefs.extraCode;//sdk version
		PackageManager pm = activity.getPackageManager();
		PackageInfo pi;
		try {
			// Flags 0 ask for no extra data; a NameNotFoundException lands in the catch, which
			// fills empty defaults for version and label.
			pi = pm.getPackageInfo(activity.getPackageName(), 0);
			this.gameVerName = pi.versionName;
			this.gameVerCode = pi.versionCode;
			ApplicationInfo ai = pm.getApplicationInfo(activity.getPackageName(), 0);
			String gameName = (String)pm.getApplicationLabel(ai);
			this.gameName = gameName;
		} catch (PackageManager.NameNotFoundException e) {
			this.gameVerName = "";
			this.gameVerCode = 0;
			this.gameName = "";
		}
		// versionName may be null when the manifest declares none; it is replaced with "".
		if (this.gameVerName == null || "".equals(gameVerName))
			this.gameVerName = "";
		// For example, release "12" gives "Android_12".
		this.os = "Android_" + Build.VERSION.RELEASE;
		// Locale.CHINA fixes the case rules so the result does not depend on the default locale;
		// for example, zh_CN becomes "ZH_CN".
		this.devLang = activity.getResources().getConfiguration().locale
				.toString().toUpperCase(Locale.CHINA);
		// The fallback builds the same LANG_COUNTRY shape from the default locale; language "en"
		// with an empty country gives "EN_".
		if (this.devLang == null || "".equals(devLang)) {
			this.devLang = (Locale.getDefault().getLanguage() + "_" + Locale
					.getDefault().getCountry()).toUpperCase(Locale.CHINA);
		}
		if (this.devLang == null || "".equals(devLang))
			this.devLang = "";
		// Fully qualified because this class shares the simple name DevBaseInfo with the common
		// entity class.
		this.devEnv = com.peldevik.sdk.common.entity.DevBaseInfo.DevFlags
				.getAllFlags();

        // All three stay null if the cache returns a null map, lacks a key or throws;
        // IdentifierInfo then receives those nulls.
        String oaid=null;
        String vaid=null;
        String aaid=null;
        try {
            HashMap<String, String> idMap = IdentifierCache.getInstance().getIdentifiers();
            if (idMap != null) {
                oaid=idMap.get("MSA_OAID");
                vaid = idMap.get("MSA_VAID");
                aaid = idMap.get("MSA_AAID");
            }
        } catch (Exception e) {
            // 获取标识失败时保持为空
        }
		// androidDevice is non-null after the constructor, which buildJson relies on when it nests
		// it under "w".
		this.androidDevice = new IdentifierInfo(activity,oaid,vaid,aaid);
        // A fixed build number, the same for every instance.
        this.buildNo = "20220106100542";

        this.channelSortId = AssetsUtil.getChannelSortId(activity);
	}

	@Override
	public String getShortName() {
		return SHORT_NAME;
	}

	@Override
	public JSONObject buildJson() {
		JSONObject jd = null;
		try {
			jd = new JSONObject();
			jd.put(keyGameVerName, gameVerName);
			jd.put(keyGameVerCode, gameVerCode);
			jd.put(keyPackageName, packageName);
			jd.put(keySdkVersion, sdkVersion);
			jd.put(keyOs, os);
			jd.put(keyDevEnv, devEnv);
			jd.put(keyGameName, gameName);
			jd.put(keyDevLang, devLang);
			// If IdentifierInfo.buildJson returns null, put removes "w" instead of storing a null.
			jd.put(keyAndroidDevice, androidDevice.buildJson());
			jd.put(keyBuildNo, buildNo);
			jd.put(keyChannelSortId, channelSortId);
		} catch (JSONException e) {
			e.printStackTrace();
			jd = null;
		}
		return jd;
	}

	/**
	 * Left empty: this entity is only serialized.
	 */
	@Override
	public void parseJson(JSONObject jdata) {

	}

	/**
	 * Uses field names rather than output keys, and includes the identifiers through
	 * IdentifierInfo.toString.
	 */
	@Override
	public String toString() {
		return "DevBase{" +
				"gameVerName='" + gameVerName + '\'' +
				", gameVerCode=" + gameVerCode +
				", packageName='" + packageName + '\'' +
				", gameName='" + gameName + '\'' +
				", sdkVersion=" + sdkVersion +
				", os='" + os + '\'' +
				", devLang='" + devLang + '\'' +
				", devEnv=" + devEnv +
				", androidDevice=" + androidDevice +
				", buildNo='" + buildNo + '\'' +
				", channelSortId='" + channelSortId + '\'' +
				'}';
	}
}
