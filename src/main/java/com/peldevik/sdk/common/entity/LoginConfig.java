/*
 * Parses the common login configuration from the object stored under "UserLoginCommon" in a server
 * JSON reply. Nested JSON strings go to VipInfo, WxStoreConfig, the real-name switch, the menu and
 * URL configs and the addiction settings, and each of those parses its own part. Link values are
 * kept only if they begin with "http" and are emptied otherwise. After parsing, the anti-addiction
 * tool is initialised from the merged settings, and the links and flags are written to SdkExtPrefs
 * under fixed keys.
 */
package com.peldevik.sdk.common.entity;

import com.peldevik.sdk.common.util.StringUtil;
import com.peldevik.sdk.login.helper.LoginApiClient;
import com.peldevik.sdk.login.model.UserRealNameQueryResp;
import com.tormerel.jtlyanalytics.addiction.AddictionUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明:公共登录配置
 */
public class LoginConfig implements JsonEntity
{
	/**
	 * Keys inside the "UserLoginCommon" object; each one feeds a field below, as assigned in
	 * parseJson.
	 */
	private final String jsonKeyA = "a";
	private final String jsonKeyB = "b";
	private final String jsonKeyC = "c";
	private final String jsonKeyD = "d";
	private final String jsonKeyE = "e";
	private final String jsonKeyF = "f";
	private final String jsonKeyG = "g";
	private final String jsonKeyI = "i";
	private final String jsonKeyM = "m";
	private final String jsonKeyN = "n";
	private final String jsonKeyP = "p";
	private final String jsonKeyL = "l";
	private final String jsonKeyZ = "z";// 防沉迷
	private final String jsonKeyR = "r";
	private final String jsonKeyAa = "aa";
	private final String jsonKeyAb = "ab";
	private final String jsonKeyAd = "ad";
	private final String jsonKeyAe = "ae";
	public final static String jsonKeyA3 = "q";
	public String loginUrl = "";
	public int authType = 0;
	public VipInfo vipInfo = new VipInfo();
	public RealNameSwitch realNameSwitch = new RealNameSwitch();
	public ExtMessage urlConfig = new ExtMessage();
	public int wxEwmFlag = 0;
	public WxStoreConfig wxStoreConfig = new WxStoreConfig();
	public BindMobileTips menuConfig = new BindMobileTips();
	public String newUrl = "", bbsUrl = "";
	public boolean flagEnabled = false;
	public int accountUpdateFlag = 0;
	public int rankFlag = 0;
	private String userCenterUrl = "";
	private String gameZoneUrl = "";
	private int menuUserCenterFlag = 0;
	
	private String flagJsonKey = "s";
	
	private int achiveFlag = 0;
	private int bulletinFlag = 0;
	private int giftFlag = 0;
	
	
	/* 真实姓名+身份证校验 */
	private String realNameUrl = null;
	public static final String KEY_T = "t"; // 账号是否需要更新
	public static final String KEY_U = "u";// 玩家排行
	public static final String KEY_V = "v";// 成就
	public static final String KEY_W = "w";// 公告
	public static final String KEY_Y = "y";// 礼包
	/**
	 * Filled from key z; its addictionConfig then takes two switch values from realNameSwitch and
	 * is passed to AddictionUtil.
	 */
	public UserRealNameQueryResp extraConfig = new UserRealNameQueryResp();
	public int loginMode = 0; // 0为常用登录
	/** Key a: 1 sends the register page back to the login page after success. */
	public int backFlag = 0;
	
	/**
	 * True only for mode 0, which is also the default when key ab is absent; any other value, such
	 * as 1 or -1, counts as not normal.
	 */
	public boolean isNormalLogin(){
		return loginMode == 0;
	}
	
	public UserRealNameQueryResp getExtraConfig(){
		return extraConfig;
	}
	
	
	/*首充认证url*/
	private String chargeRealNameUrl = null;
	
	
	/*红包兑换链接*/
	private String redPaperUrl = null;
	
	@Override
	public String getShortName()
	{
		return "UserLoginCommon";
	}

	@Override
	public JSONObject buildJson()
	{
		return null;
	}

	@Override
	public void parseJson(final JSONObject json)
	{
		if (json != null)
		{
			try
			{
				// Every value lives one level down, under getShortName(); if that key is missing,
				// o is null, no field changes, and the preference writes below still store the
				// current values.
				final JSONObject o = (JSONObject) json.opt(getShortName());
				if (o != null)
				{
					authType = o.optInt(jsonKeyC, 0);
					backFlag = o.optInt(jsonKeyA, 0);
					
					// Nested configs arrive as JSON text, not as objects, so each is parsed again
					// with new JSONObject; malformed text throws JSONException, and every later
					// assignment in this block is skipped.
					final String vipJson = o.optString(jsonKeyD, "");
					if (vipJson != null && vipJson.length() > 0)
					{
						vipInfo.parseJson(new JSONObject(vipJson));
					}
					loginMode = o.optInt(jsonKeyAb, 0);
					
					
					
					loginUrl = o.optString(jsonKeyB, "").trim();
					userCenterUrl = o.optString(jsonKeyE, "")
							.trim();
					gameZoneUrl = o.optString(jsonKeyF, "")
							.trim();
					
					String wxStoreJson = o.optString(jsonKeyN,
							"");
					if(!StringUtil.isBlank(wxStoreJson)){
						wxStoreConfig.parseJson(new JSONObject(wxStoreJson));
					}
					
					if(!loginUrl.startsWith("http")){
						loginUrl = "";
					}
					if(!userCenterUrl.startsWith("http")){
						userCenterUrl = "";
					}
					if(!gameZoneUrl.startsWith("http")){
						gameZoneUrl = "";
					}
					final String realNameJson = o.optString(jsonKeyG,
							"");
					if (realNameJson != null && realNameJson.length() > 0)
					{
						realNameSwitch.parseJson(new JSONObject(realNameJson));
						// Saved to preferences as soon as it is parsed, so it is kept even if a
						// later nested string fails to parse.
						realNameSwitch.saveToPrefs(LoginApiClient.appContext);
					}

					wxEwmFlag = o.optInt(jsonKeyM, 0);
					
					final String _url = o.optString(jsonKeyI, "");
					if(!StringUtil.isBlank(_url)){
						urlConfig.parseJson(new JSONObject(_url));
					}
					
					final String _menuConfig = o.optString(jsonKeyP, "");
					if(_menuConfig != null && _menuConfig.length() > 0){
						menuConfig.parseJson(new JSONObject(_menuConfig));
					}
					
					newUrl = o.optString(jsonKeyA3, "").trim();
					
					if(!newUrl.startsWith("http")){
						newUrl = "";
					}
					
					menuUserCenterFlag = o.optInt(jsonKeyR, 0);
					
					// Any nonzero value, such as 2 or -1, enables the flag; a missing key gives 0
					// and disables it.
					int ii = o.optInt(flagJsonKey, 0);
					if(ii == 0){
						flagEnabled = false;
					}else{
						flagEnabled = true;
					}
					
					bbsUrl = o.optString(jsonKeyL, "")
							.trim();
					
					if(!bbsUrl.startsWith("http")){
						bbsUrl = "";
					}
					
					realNameUrl = o.optString(jsonKeyAa, "");
					if(!realNameUrl.startsWith("http")){
						realNameUrl = "";
					}

					chargeRealNameUrl = o.optString(jsonKeyAd, "");
					if(!chargeRealNameUrl.startsWith("http")){
						chargeRealNameUrl = "";
					}
					
					redPaperUrl = o.optString(jsonKeyAe, "");
					if(!redPaperUrl.startsWith("http")){
						redPaperUrl = "";
					}
					
					
					
					
					
					accountUpdateFlag = o.optInt(KEY_T, 0);
					rankFlag = o.optInt(KEY_U, 0);
					achiveFlag = o.optInt(KEY_V, 0);
					bulletinFlag = o.optInt(KEY_W, 0);
					giftFlag = o.optInt(KEY_Y, 0);
					
					String plJson = o.optString(jsonKeyZ, "");
					if (plJson != null && plJson.length() > 0)
					{
						extraConfig.parseJson(new JSONObject(plJson));
					}
					
					
					
					// Must follow parsing of both g and z, because it copies the switch values
					// over whatever z put into addictionConfig. If g was empty, the switch values
					// come from an earlier parse or the defaults.
					extraConfig.addictionConfig.gameTimeLimitSwitch = realNameSwitch.getGameTimeLimitSwitch();
					extraConfig.addictionConfig.resetTouristGameTime = realNameSwitch.getSwitchG();

					// Runs on every parse that finds the object, and only after the switch values
					// have been merged into addictionConfig.
					AddictionUtil.getInstatnce().init(extraConfig.addictionConfig, 1, SdkExtPrefs.extraCode);
				}
			} catch (JSONException e)
			{
				// The catch ends parsing but not the method: the preference writes below still run
				// with whatever values the fields held when the failure happened.
				e.printStackTrace();
			}
			
			// Written outside the try block, so these keys are refreshed even after a parse error
			// or a missing object; in those cases the values come from earlier parses or the field
			// defaults.
			SdkExtPrefs.putStringValue(LoginApiClient.appContext,
					"z",
					loginUrl);

			SdkExtPrefs.putStringValue(LoginApiClient.appContext,
					"SDK_EXT_USER_CENTRY_URL_ADDRESS", userCenterUrl);
			
			SdkExtPrefs.putStringValue(LoginApiClient.appContext, "SDK_EXT_GAME_ZONE_URL_ADDRESS", gameZoneUrl);
			
			SdkExtPrefs.putIntValue(LoginApiClient.appContext, "SDK_EXT_WX_EWM", wxEwmFlag);
			
			SdkExtPrefs.putStringValue(LoginApiClient.appContext, "SDK_EXT_NEW_URL", newUrl);
			
			SdkExtPrefs.putIntValue(LoginApiClient.appContext, "SDK_EXT_MENUE_USERCENT", menuUserCenterFlag);
			
			SdkExtPrefs.putIntValue(LoginApiClient.appContext, "SDK_EXT_DANJI_ACCOUNT_UPDATE", accountUpdateFlag);
			SdkExtPrefs.putIntValue(LoginApiClient.appContext, "SDK_EXT_DANJI_RANK", rankFlag);
			SdkExtPrefs.putIntValue(LoginApiClient.appContext, "SDK_EXT_DANJI_ACHIVE", achiveFlag);
			SdkExtPrefs.putIntValue(LoginApiClient.appContext, "SDK_EXT_DANJI_BULLETIN", bulletinFlag);
			SdkExtPrefs.putIntValue(LoginApiClient.appContext, "SDK_EXT_DANJI_GIFT", giftFlag);
			SdkExtPrefs.putStringValue(LoginApiClient.appContext, "SDK_EXT_DANJI_BBS", bbsUrl);
			
			SdkExtPrefs.putStringValue(LoginApiClient.appContext, "SDK_EXT_REALNAME_URL", realNameUrl);
			
			SdkExtPrefs.putStringValue(LoginApiClient.appContext, "SDK_EXT_CHARGE_REALNAME_URL", chargeRealNameUrl);
			SdkExtPrefs.putStringValue(LoginApiClient.appContext, "SDK_EXT_REDPAPER_URL", redPaperUrl);
		}
	}
}
