/*
 * Snapshot of device, SIM, app, network and locale details, taken once in the constructor and
 * serialized by buildJson under short single-letter keys. The constructor reads Android services
 * and the AppUtil, NetworkUtil, IdentifierCache and SdkExtPrefs helpers, and turns most missing
 * values into empty strings. Only refreshImsi updates a field afterwards. The nested DevFlags
 * class supplies the devEnv bit mask and also holds public static switches that other code reads
 * and changes directly.
 */
package com.peldevik.sdk.common.entity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.peldevik.sdk.common.constant.SdkConfig;
import com.peldevik.sdk.common.util.AppUtil;
import com.peldevik.sdk.common.util.IdentifierCache;
import com.peldevik.sdk.common.util.NetworkUtil;
import com.tormerel.jtlyanalytics.utils.AssetsUtil;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备基本信息
 *
 */
public class DevBaseInfo implements JsonEntity {

	private final String TAG = "DevBase";
	
	private final String KEY_IMSI = "a";
	private final String KEY_IMEI = "b";
	private final String KEY_GAME_VER_NAME = "c";
	private final String KEY_GAME_VER_CODE = "d"; //游戏内部版本号
	private final String KEY_NETWORK_INFO = "e";
	private final String KEY_PROJECT_ID = "f";
	private final String KEY_PACKAGE_NAME= "g";
	
	private final String KEY_SDK_VERSION = "h";
	private final String KEY_DEVICE_PARAMS = "i";
	private final String KEY_CURRENT_IMSI = "j";
	private final String KEY_ICC_ID = "k";
	private final String KEY_MAC = "l";
	private final String KEY_PHONE_MODEL = "n";
	//操作系统模块
	private final String KEY_OS = "o";
	private final String KEY_DEV_ENV = "p";
	private final String KEY_GAME_NAME = "q";
	//语言
	private final String KEY_LOCALE = "r";
	private final String KEY_HAS_PHONE_RADIO = "s";
	//安卓设备相关参数
	private final String KEY_ANDROID_DEVICE = "w";
	
	//SDKUA信息
	private final String KEY_USER_AGENT = "y";
	//国家地区的代码
	private final String KEY_REGION = "z";
	//打包时间
	private final String KEY_BUILD_TIME = "ac";
	
	//渠道ID
	private final String KEY_CHANNEL_ID = "ad";
	
	private String imsi;
	private String imei;
	private String gameVerName;
	
	private int gameVerCode;
	private String networkInfo;
	private String projectId;
	private String packageName;
	private int sdkVersion;
	private String deviceParams;
	private String currentImsi;
	private String iccId;
	private int hasPhoneRadio;
	private String mac;
	private String phoneModel;
	private String osVersion;
	private int devEnv;
	private String gameName;
	private String locale;
	private String userAgent;
	private String region;
	private String buildTime;
	private String channelId;
	
	private IdentifierInfo identifierInfo = null;
	
	public DevBaseInfo(Context context) {
		
		// Integer.MIN_VALUE marks the radio state as not yet known. Both branches below replace
		// it, and 1 is assumed when the phone-state permission is missing.
		hasPhoneRadio = Integer.MIN_VALUE;
		if (AppUtil.hasPermission(
				context, android.Manifest.permission.READ_PHONE_STATE)) {
			currentImsi = AppUtil.getCurrentImsi(context);
			if ((null == currentImsi) || (currentImsi.equals(""))) {
				currentImsi = "";
			}
			imei = AppUtil.getImei(context);
			if ((null == imei) || (imei.equals(""))) {
				imei = "";
			}

			TelephonyManager tm =(TelephonyManager)context.getSystemService(context.TELEPHONY_SERVICE);
			// Any exception from getSimSerialNumber is swallowed and leaves iccId null. The check
			// further down turns that null into an empty string.
			try {
				iccId = tm.getSimSerialNumber();
			}catch(Exception ex) {}
			if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
				hasPhoneRadio = 0;
			} else {
				hasPhoneRadio = 1;
			}
		} else {
			currentImsi = "";
			imei = "";
			iccId = "";
			hasPhoneRadio = 1;
		}
		// The subscriber IMSI is read outside the permission check, unlike the current IMSI and
		// IMEI above.
		imsi = AppUtil.getImsi(context);
		if ((null == imsi) || (imsi.equals(""))) {
			imsi = "";
		}
		if ((null == iccId) || (iccId.equals(""))) {
			iccId = "";
		}
		this.packageName = context.getPackageName();
		if ((null == this.packageName) || (this.packageName.equals(""))) {
			this.packageName = "";
		}
		
		// The static SdkExtPrefs.extraCode is copied at construction, so a later change to it does
		// not reach this object.
		this.sdkVersion = SdkExtPrefs.extraCode;
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			this.gameVerName = packageInfo.versionName;
			this.gameVerCode = packageInfo.versionCode;
			this.gameName = (String) packageManager.getApplicationLabel(
			packageManager.getApplicationInfo(context.getPackageName(), 0));
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the version name, version code and app label fall back
			// to empty or zero.
			this.gameVerName = "";
			this.gameVerCode = 0;
			this.gameName = "";
		}
		if ((null == gameVerName) || ("".equals(gameVerName))) {
			this.gameVerName = "";
		}

		// A null network type becomes "unknown". Otherwise a Wi-Fi connection adds a prefix, so a
		// type string X is sent as "wifi_X".
		this.networkInfo = NetworkUtil.getNetworkType(context);
		if (this.networkInfo == null) {
			this.networkInfo = "unknown";
		} else {
			if (NetworkUtil.isWifi(context)) {
				this.networkInfo = "wifi_" + this.networkInfo;
			}
		}
		
		this.projectId = AppUtil.getProjectId(context).trim();

		// An empty model from AppUtil falls back to Build.MODEL, and a result that is still null
		// or empty is sent as an empty string.
		this.phoneModel = AppUtil.getPhoneModel(context);
		if ("".equals(this.phoneModel)) {
			this.phoneModel = android.os.Build.MODEL;
		}
		if ((null == this.phoneModel) || ("".equals(this.phoneModel))) {
			this.phoneModel = "";
		}
		
		this.osVersion = "Android_" + android.os.Build.VERSION.RELEASE;

		// The MAC is only queried when SdkConfig.bindPhoneRequired is set. Otherwise it stays null
		// and is blanked below, as is the fixed 02:00:00:00:00:00 value.
		if (SdkConfig.bindPhoneRequired) {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			mac = wifiManager.getConnectionInfo().getMacAddress();
		}
	    if ((null == this.mac) || ("".equals(this.mac)) || ("02:00:00:00:00:00".equals(mac))) {
			this.mac = "";
		}
	    // deviceParams is the MD5 of the MAC followed by the IMEI, so it is empty whenever no MAC
	    // was obtained. With a MAC and an empty IMEI, it is the hash of the MAC alone.
	    if (mac == null || "".equals(mac) || (imei == null && "".equals(imei))) {
	    	this.deviceParams = "";
		} else {
			this.deviceParams = AppUtil.md5(mac + imei);
		}
	    // The configuration locale is upper-cased, so zh_CN becomes ZH_CN. If that is empty, the
	    // default locale's language and country are joined with an underscore instead.
	    locale = context.getResources().getConfiguration().locale.toString().toUpperCase(Locale.CHINA);
	    if (locale == null || "".equals(locale)) {
			locale = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
			locale = locale.toUpperCase(Locale.CHINA);
		}
		 if (locale == null || "".equals(locale)) {
			 locale = "";
		 }

		 this.devEnv = DevFlags.getAllFlags();
		 
		String oaid = null;
		String vaid = null;
		String aaid = null;
		
		// Failures in the identifier lookup are ignored and leave the three ids null, which
		// IdentifierInfo then omits from its JSON.
		try {
			HashMap<String,String> identifierMap = IdentifierCache.getInstance().getIdentifiers();
			if (identifierMap != null) {
				oaid =  identifierMap.get("MSA_OAID");
				vaid = identifierMap.get("MSA_VAID");
				aaid = identifierMap.get("MSA_AAID");
			}
		}catch(Exception ex) {}
		
		identifierInfo = new IdentifierInfo(context,oaid,vaid,aaid);
		
		// An empty user agent falls back to the http.agent system property.
		userAgent = AppUtil.getUserAgent(context);
		
		if(userAgent.length()==0){
			userAgent = System.getProperty("http.agent");
		}
		
		region = AppUtil.getRegionCode(context);
		// The build time is a fixed string in the code and is not computed at run time.
		buildTime = "20220106100542";
		
		channelId = AssetsUtil.getChannelSortId(context);
	}
	
	public String getImsi() {
		return imsi;
	}
	
	/**
	 * Re-reads only the IMSI, with the same empty-string handling. Every other field keeps the
	 * value captured at construction.
	 */
	public void refreshImsi(Context context) {
		imsi = AppUtil.getImsi(context);
		if ((null == imsi) || (imsi.equals(""))) {
			imsi = "";
		}
	}

	@Override
	public void parseJson(JSONObject jsonObject) {

	}

	@Override
	public JSONObject buildJson() {
		// Any JSONException discards the whole object and returns null. A field that is null at
		// this point, such as a missing nested identifier object, drops its key, because
		// JSONObject.put with a null value removes the mapping.
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put(KEY_IMSI, this.imsi);
			jsonObject.put(KEY_IMEI, this.imei);
			jsonObject.put(KEY_GAME_VER_NAME, this.gameVerName);
			jsonObject.put(KEY_GAME_VER_CODE,this.gameVerCode);
			jsonObject.put(KEY_NETWORK_INFO, this.networkInfo);
			jsonObject.put(KEY_PROJECT_ID, this.projectId);
			jsonObject.put(KEY_PACKAGE_NAME, this.packageName);
			jsonObject.put(KEY_SDK_VERSION, this.sdkVersion);
			jsonObject.put(KEY_DEVICE_PARAMS, this.deviceParams);
			jsonObject.put(KEY_CURRENT_IMSI, this.currentImsi);
			jsonObject.put(KEY_ICC_ID,this.iccId);
			jsonObject.put(KEY_MAC, this.mac);
			jsonObject.put(KEY_PHONE_MODEL, this.phoneModel);
			jsonObject.put(KEY_OS, this.osVersion);
			jsonObject.put(KEY_DEV_ENV,this.devEnv);
			jsonObject.put(KEY_GAME_NAME,this.gameName);
			jsonObject.put(KEY_LOCALE,this.locale);
			jsonObject.put(KEY_HAS_PHONE_RADIO,this.hasPhoneRadio);
			jsonObject.put(KEY_ANDROID_DEVICE, this.identifierInfo.buildJson());
			jsonObject.put(KEY_USER_AGENT, this.userAgent);
			jsonObject.put(KEY_REGION,this.region);
			jsonObject.put(KEY_BUILD_TIME,this.buildTime);
			jsonObject.put(KEY_CHANNEL_ID,this.channelId);
		} catch (JSONException e) {
			e.printStackTrace();
			jsonObject = null;
		}
		return jsonObject;
	}

	@Override
	public String getShortName() {
		return TAG;
	}

	@Override
	public String toString() {

		return "DevBase [imsi=" + imsi + ", imei=" + imei + ", gameVerName=" + gameVerName + ", gameVerCode=" + gameVerCode + ", networkInfo=" + networkInfo + ", projectId=" + projectId
				+ ", packageName=" + packageName + ",gameName" + gameName + ", sdkVersion=" + sdkVersion + ", deviceParams=" + deviceParams + ", currentImsi=" + currentImsi + ", iccId=" + iccId
				+ ", mac=" + mac + ", phoneMod=" + phoneModel + ", os=" + osVersion
				+ ",devEnv=" + devEnv + ",hasPhoneRadio=" + hasPhoneRadio
				+", androidDevice=" + identifierInfo.toString() + "]";
	}


	/**
	 * Public, mutable static values. FLAG_B to FLAG_X form the devEnv bit mask; each non-zero one
	 * is 0x02 shifted left by n, which is bit n+1, and the zero ones add nothing.
	 */
	public static class DevFlags {
		public static int FLAG_A = 0x01;
		public static int FLAG_B = 0;
		
		public static int FLAG_C = 0x02;
		public static int FLAG_D = 0x02 << 1;
		public static int FLAG_E = 0x02 << 2;
		public static int FLAG_F = 0x02 << 3;
		public static int FLAG_G = 0x02 << 4;
		public static int FLAG_H = 0;
		public static int FLAG_I = 0x02 << 6;
		public static int FLAG_J = 0x02 << 7;
		public static int FLAG_K = 0x02 << 8;
		public static int FLAG_L = 0;
		public static int FLAG_M = 0;

		public static int FLAG_N = 0;
		public static int FLAG_O = 0;
		public static int FLAG_P = 0x02 << 13;
		public static int FLAG_Q = 0x02 << 14;
		public static int FLAG_R = 0x02 << 20;
		public static int FLAG_S = 0;
		public static int FLAG_T = 0x02 << 23;
		public static int FLAG_U = 0x02 << 24;
		public static int FLAG_V = 0;
		public static int FLAG_W = 0x02 << 26;
		public static int FLAG_X = 0x02 << 28;

		/**
		 * Pay types this client offers (PayTypes.getEnabledPayTypes): non-zero enables the type of
		 * that number (flag3 also 6 and 7). Not part of devEnv.
		 */
		public static int flag3 = 1;
		public static int flag13 = 1;
		public static int flag14 = 1;
		public static int flag15 = 1;
		public static int flag21 = 1;
		public static int flag22 = 1;
		public static int flag23 = 1;
		public static int flag25 = 1;
		public static int flag26 = 1;
		public static int flag28 = 1;
		public static int flag70 = 1;
		public static int flag80 = 1;
		public static int flag81 = 1;
		public static int flag123 = 1;
		public static int flag221 = 1;
		public static int flag223 = 1;

		/**
		 * Display flags. headImageFlag is set by the init reply ("v": 2, else 0) and enables the
		 * logo and VIP badges; titleBarFlag 1 shows the login title bar; showContact 0 and FLAG_2 1
		 * hide the contact lines.
		 */
		public static int headImageFlag = 0;
		public static int titleBarFlag = 0;
		public static int showContact = 1;
		public static int FLAG_2 = 0;
	
		public static int getAllFlags() {
			int allFlags = 0;
			allFlags = DevFlags.FLAG_B | DevFlags.FLAG_C | DevFlags.FLAG_D | DevFlags.FLAG_E | DevFlags.FLAG_F 
					| DevFlags.FLAG_G | DevFlags.FLAG_H | DevFlags.FLAG_I | DevFlags.FLAG_J 
					| DevFlags.FLAG_K | DevFlags.FLAG_L | DevFlags.FLAG_M | DevFlags.FLAG_N | DevFlags.FLAG_O | DevFlags.FLAG_P
					| DevFlags.FLAG_Q | DevFlags.FLAG_R | DevFlags.FLAG_S | DevFlags.FLAG_T | DevFlags.FLAG_U | DevFlags.FLAG_V
					| DevFlags.FLAG_W | DevFlags.FLAG_X;
			return allFlags;
		}
		
		
	}

}
