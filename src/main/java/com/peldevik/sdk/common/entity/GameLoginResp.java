/*
 * Reads the server's login and init reply, nested under the "GameLoginResp" key, into public
 * fields. While parsing it also pushes values into global state: static SdkConfig flags and
 * timeouts, DevBaseInfo.DevFlags, and the SdkExtPrefs, PreferenceHelper and AppUtil stores. Nested
 * objects are handed to each config object's own parseJson. At the end, part of the result is
 * written to the "csdkbaseinfo" SharedPreferences file. LoginApiClient.appContext is passed to
 * every store call as is, but the final preference write is skipped when it is null.
 */
package com.peldevik.sdk.common.entity;

import android.content.SharedPreferences;

import com.peldevik.sdk.common.constant.SdkConfig;
import com.peldevik.sdk.common.util.AppUtil;
import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.common.util.PreferenceHelper;
import com.peldevik.sdk.login.helper.LoginApiClient;
import com.peldevik.sdk.login.model.GamInitParameterResp;
import com.peldevik.sdk.login.model.QqLoginConfig;
import com.peldevik.sdk.login.model.SinaLoginConfig;
import com.peldevik.sdk.login.model.TaobaoLoginConfig;
import com.peldevik.sdk.login.model.TapTapLoginConfig;
import com.peldevik.sdk.login.model.TouTiaoLoginConfig;
import com.peldevik.sdk.login.model.WeixinLoginConfig;

import org.json.JSONObject;

public class GameLoginResp implements JsonEntity {

	@Override
	public String getShortName() {
		return shortName;
	}

	@Override
	public JSONObject buildJson() {
		// Returns null, so this entity is only ever parsed from JSON and never turned back into
		// JSON.
		return null;
	}

	public static final String aKey = "a";
	public static final String bKey = "b";
	public static final String cKey = "c";
	public static final String dKey = "d";
	public static final String eKey = "e";
	public static final String fKey = "f";
	public static final String gKey = "g";
	public static final String hKey = "h";
	public static final String mKey = "m";
	public static final String nKey = "n";
	public static final String oKey = "o";
	public static final String sKey = "s";
	public static final String zKey = "z";
	
	public static final String asKey = "as"; //闪屏
	
	public static final String alKey = "al";
	public static final String amKey = "am";
	
	public static final String avKey = "av";
	public static final String awKey = "aw";
	public static final String axKey = "ax";
	public static final String ayKey = "ay";
	public static final String bcKey = "bc"; 
	public static final String bfKey = "bf";
	public static final String bhKey = "bh";
	public static final String boKey = "bo";
	
    public static final String brKey = "br";//静默模式
	
	private final String keyI = "i";
	private final String keyJ = "j";
	private final String keyR = "r";
	private final String keyT = "t";
	private final String keyU = "u";
	private final String keyV = "v";
	private final String keyW = "w";
	private final String keyAa = "aa";
	private final String keyAb = "ab";
	private final String keyAc = "ac";
	private final String keyAd = "ad";
	private final String keyBa = "ba";
	private final String keyAj = "aj";
	
	public static final String akKey = "ak";//第三方登录
	public static final String aiKey = "ai";
	public static final String aqKey = "aq";
	public static final String atKey = "at";
	public static final String beKey = "be";	// 用于是否开启自动登录
	public static final String bnKey = "bn";
	public static final String bwKey = "bw";   //游戏公约
	public static final String bxKey = "bx";   //防沉迷公告
	public static final String byKey = "by";   //账号注销
	public static final String bzKey = "bz";   //用户指南
	/**
	 * Static, so every instance shares the last parsed value, and it can be read without an
	 * instance; bySetting and bzSetting below work the same way.
	 */
	public static String sdkAlias = "";
	
	public static String bySetting = "";
	public static String bzSetting = "";
	

	private final String shortName = "GameLoginResp";

	public String telecomPaymentIds = "";
	public String mInfo = "";
	public String nInfo = "";
	public String oInfo = "";
	public String aInfo = "";
	public String bInfo = "";
	public String cInfo = "";
	public String dUrl = "";
	public String eInfo = "";
	public String fInfo = "";
	public String gUrl = "";
	public String baUrl = ""; //隐私协议
	/**
	 * Integer.MIN_VALUE marks that "h" was absent; that value is also what gets persisted.
	 */
	public int hCode = Integer.MIN_VALUE;
	
	public String aiUrl = "";
	public String ajUrl = "";
	public String alInfo = "";
	public String amInfo = "";
	
	public int vCode = 0;
	public boolean yayaSwitch = false;
	public boolean aipaiSwitch = false;
	public boolean dealPaySwitch = false;
	public String uInfo = "";
	/**
	 * 1 means silent mode is off; see the "br" handling in parseJson.
	 */
	public int brValue = 1;
	
	public QqLoginConfig accountInfo = new QqLoginConfig();
	public TouTiaoLoginConfig roleInfo = new TouTiaoLoginConfig();
	public SinaLoginConfig serverInfo = new SinaLoginConfig();
	public WeixinLoginConfig thirdInfo = new WeixinLoginConfig();
	public TaobaoLoginConfig payInfo = new TaobaoLoginConfig();
	public TapTapLoginConfig sdkInfo = new TapTapLoginConfig(); 
	public GamInitParameterResp wxQrCodeInfo = new GamInitParameterResp();
	public String ayText;
	public String yayaType = "";
	public String yayaName = "";
	public String yayaConsumptionType = "";
	public String boUrl = "";
	
	private int flags = 0;
	
	public String avUrl = "";
	public String awUrl = "";
	/**
	 * Defaults to "2", which matches the fallback used when "ax" is absent.
	 */
	public String axValue = "2";
	private String switchFlag = "";
	public String bwValue = "";
	public String bxValue = "";
	
	private String bfValue = "";
	private String bhValue = "";
	
	public static GameLoginResp create() {
		return new GameLoginResp();
	}
	
	@Override
	public void parseJson(JSONObject json) {
		if (json == null) return;
		// When this block is missing, every field keeps its default and no global state is
		// touched. If the value under this key is not a JSON object, the cast throws
		// ClassCastException.
		JSONObject parent = (JSONObject) json.opt(getShortName());
		if (parent == null) return;
		
		aInfo = parent.optString(aKey, "").trim();
		bInfo = parent.optString(bKey, "").trim();
		cInfo = parent.optString(cKey, "").trim();
		dUrl = parent.optString(dKey, "").trim();
		if(!dUrl.startsWith("http")){
			dUrl = "";
		}
		
		mInfo = parent.optString(mKey, "").trim();
		nInfo = parent.optString(nKey, "").trim();
		oInfo = parent.optString(oKey, "").trim();
		
		
		eInfo = parent.optString(eKey, "").trim();
		fInfo = parent.optString(fKey, "").trim();
		gUrl = parent.optString(gKey, "").trim();
		if(!gUrl.startsWith("http")){
			gUrl = "";
		}
		
		// 隐私协议
		baUrl = parent.optString(keyBa, "").trim();
		if(!baUrl.startsWith("http")){
			baUrl = "";
		}
		// Called even when baUrl has just been reset to empty.
		SdkExtPrefs.setPrivateUrl(LoginApiClient.appContext,baUrl);
		// 注册开关设置
		String regiestSwitch = parent.optString(bcKey, "1").trim();
		SdkExtPrefs.setRegisterSwitch(LoginApiClient.appContext, regiestSwitch);
		
		hCode = parent.optInt(hKey, (int) Integer.MIN_VALUE);
		
		// Bitmask from "w", 0 when absent. For example, w=12 (4|8) sets yayaSwitch and
		// dealPaySwitch but leaves aipaiSwitch alone. These switches are only ever set to true
		// here, so a reused instance keeps any earlier true values.
		flags = parent.optInt(keyW);
		if(4 == (flags & 4)){
			yayaSwitch = true;
			if(DevBaseInfo.DevFlags.FLAG_2 == 0){
				
			}
		}
		if(0x10 == (flags & 0x10)){
			aipaiSwitch = true;
		}
		if(8 == (flags & 8)){
			dealPaySwitch = true;
		}
		aiUrl = parent.optString(aiKey, "").trim();
		if(!aiUrl.startsWith("http")){
			aiUrl = "";
		}
		ajUrl = parent.optString(keyAj, "").trim();
		if(!ajUrl.startsWith("http")){
			ajUrl = "";
		}
		alInfo = parent.optString(alKey, "").trim();
		amInfo = parent.optString(amKey, "").trim();
		
		PreferenceHelper.saveBoolean(LoginApiClient.appContext,"THIRDSWITCH","yayaSwitch", yayaSwitch);
		PreferenceHelper.saveBoolean(LoginApiClient.appContext,"THIRDSWITCH","aipaiSwitch", aipaiSwitch);
		PreferenceHelper.saveBoolean(LoginApiClient.appContext,"THIRDSWITCH","dealPaySwitch", dealPaySwitch);
		
		// Any nonzero "v" sets headImageFlag to 2; zero or absent sets it to 0.
		vCode = parent.optInt(keyV, 0);
		if(0 != vCode){
			DevBaseInfo.DevFlags.headImageFlag = 2;
		}else{
			DevBaseInfo.DevFlags.headImageFlag = 0;
		}
		// Unlike most strings here, "u" is not trimmed before it is saved; the same holds for aa,
		// ab, ac, ad and s.
		uInfo = parent.optString(keyU, "");
		AppUtil.saveUuid(LoginApiClient.appContext, uInfo);
		
		// Global network timeouts in seconds: 30 and 180 when "r" and "t" are absent. Values are
		// taken as given, including 0 or negative numbers.
		SdkConfig.connectTimeoutSeconds = parent.optInt(keyR, 30);
		SdkConfig.readTimeoutSeconds =  parent.optInt(keyT, 180);
		sdkAlias = parent.optString(keyAa, "");
		yayaType = parent.optString(keyAb, "");
		AppUtil.saveString(LoginApiClient.appContext, "yayatype", yayaType);
		yayaName = parent.optString(keyAc, "");
		AppUtil.saveString(LoginApiClient.appContext, "yayaname", yayaName);
		yayaConsumptionType = parent.optString(keyAd, "");
		AppUtil.saveString(LoginApiClient.appContext, "yayaonsumptiontype", yayaConsumptionType);
		
		//电信支付ID
		telecomPaymentIds = parent.optString(sKey, "");
		Logger2.log("canUseTelecomChargePaymentIds="+telecomPaymentIds);
		if (!"".equals(telecomPaymentIds)) {
			telecomPaymentIds.split(",");
		}
		
		
		// If any of the nested objects i, j, ak, be or bn is missing, a static SdkConfig flag is
		// forced to false. When the object is present, SdkConfig is not touched here. Both j and
		// ak clear realNameEnabled, so either one missing turns it off.
		JSONObject accountJson = (JSONObject) parent.opt(keyI);
		if (accountJson != null) {
			accountInfo.parseJson(accountJson);
		} else {
			SdkConfig.logEnabled = false;
		}
		JSONObject serverJson = (JSONObject) parent.opt(keyJ);
		if (serverJson != null) {
			serverInfo.parseJson(serverJson);
		} else {
			SdkConfig.realNameEnabled = false;
		}
		
		JSONObject thirdJson = (JSONObject) parent.opt(akKey);
		if (thirdJson != null) {
			thirdInfo.parseJson(thirdJson);
		} else {
			SdkConfig.realNameEnabled = false;
		}
		
		JSONObject payJson = (JSONObject) parent.opt(beKey);
		if (payJson != null) {
			payInfo.parseJson(payJson);
		} else {
			SdkConfig.autoLoginEnabled = false;
		}
		
		JSONObject sdkJson = (JSONObject) parent.opt(bnKey);
		if (sdkJson != null) {
			sdkInfo.parseJson(sdkJson);
		} else {
			SdkConfig.autoRefreshEnabled = false;
		}
		
		// aq and at have no fallback, so when they are absent, wxQrCodeInfo and roleInfo keep
		// their previous state.
		JSONObject wxQrCodeJson = (JSONObject) parent.opt(aqKey);
		if (wxQrCodeJson != null) {
			wxQrCodeInfo.parseJson(wxQrCodeJson);
		}
		
		
		JSONObject roleJson = (JSONObject) parent.opt(atKey);
		if (roleJson != null) {
			roleInfo.parseJson(roleJson);
		}
		avUrl = parent.optString(avKey, "").trim();
		if(!avUrl.startsWith("http")){
			avUrl = "";
		}
		boUrl = parent.optString(boKey, "").trim();
		if(!boUrl.startsWith("http")){
			boUrl = "";
		}
		
		awUrl = parent.optString(awKey, "").trim();
		if(!awUrl.startsWith("http")){
			awUrl = "";
		}
		
		axValue = parent.optString(axKey, "2").trim();
		ayText = parent.optString(ayKey, "").trim();
		
		// Only the exact string "1" turns the splash on. Because this value is not trimmed, " 1",
		// "true" or an absent key all turn it off.
		switchFlag = parent.optString(asKey,"");
		if(switchFlag != null && switchFlag.equals("1")){
			SdkConfig.showSplashEnabled = true;
		}else{
			SdkConfig.showSplashEnabled = false;
		}
		bfValue = parent.optString(bfKey, "").trim();
		bhValue = parent.optString(bhKey, "").trim();
		
		//静默模式
		brValue = parent.optInt(brKey,1);
		if (brValue ==1){
			SdkConfig.silentModeEnabled = false;
		}else{
			SdkConfig.silentModeEnabled = true;
		}

		//游戏公约
		bwValue = parent.optString(bwKey, "").trim();
		SdkExtPrefs.setGameConventionUrl(LoginApiClient.appContext,bwValue);
		//防沉迷规则
		bxValue = parent.optString(bxKey, "").trim();
		SdkExtPrefs.setChildRuleUrl(LoginApiClient.appContext,bxValue);
		//账号注销说明
		bySetting = parent.optString(byKey, "").trim();
		SdkExtPrefs.setCancelationUrl(LoginApiClient.appContext,bySetting);
		//用户指南规则
		bzSetting = parent.optString(bzKey, "").trim();
		SdkExtPrefs.setUserGuideUrl(LoginApiClient.appContext,bzSetting);
		

		// Without a context nothing is persisted, though the in-memory fields and static flags
		// above are already updated.
		if(LoginApiClient.appContext != null){
			SharedPreferences pref = LoginApiClient.appContext.getSharedPreferences("csdkbaseinfo", 0);
			if(pref != null){
				Logger2.log("-------更新SDKBaseInfo-------");
				SharedPreferences.Editor editor = pref.edit();
				// Each value is stored under the same key it was read from, so the public key
				// constants can read it back. ajUrl, alInfo, amInfo, uInfo and brValue are not
				// written to this file.
				editor.putString(aKey, aInfo);
				editor.putString(bKey, bInfo);
				editor.putString(cKey, cInfo);
				editor.putString(dKey, dUrl);
				editor.putString(eKey, eInfo);
				editor.putString(fKey, fInfo);
				editor.putString(gKey, gUrl);
				editor.putInt(hKey, hCode);
				editor.putString(mKey, mInfo);
				editor.putString(nKey, nInfo);
				editor.putString(oKey, oInfo);
				
				editor.putString(sKey, telecomPaymentIds);
			
				editor.putString(aiKey,aiUrl);
				// Stored under a literal key rather than one of the key constants.
				editor.putString("wxQRcodeUrl",wxQrCodeInfo.gamInitValue);
				
				editor.putString(avKey,avUrl);
				
				editor.putString(awKey,awUrl);
				editor.putString(axKey,axValue);
				editor.putString(ayKey,ayText);
				
				editor.putString(bfKey, bfValue);
				editor.putString(bhKey, bhValue);
				editor.putString(boKey, boUrl);
				editor.putString(bwKey, bwValue);
				editor.putString(bxKey, bxValue);
				editor.putString(byKey, bySetting);
				editor.putString(bzKey, bzSetting);
				
				// commit() writes synchronously on the calling thread; the boolean it returns is
				// ignored.
				editor.commit();
			}
		}
	}
	
}
