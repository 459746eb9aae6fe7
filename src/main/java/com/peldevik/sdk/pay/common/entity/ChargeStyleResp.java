/*
 * Parses the payment-page settings the server returns. Help text, the payment-method list and the
 * coupon list are kept as raw strings. The real-name config under "f" is parsed into a
 * RealNameSwitch. Parsing also has a side effect: it either saves the parsed switch or calls
 * initDefaults, both with the context held in LoginApiClient.appContext.
 */
package com.peldevik.sdk.pay.common.entity;

import com.peldevik.sdk.common.entity.JsonEntity;
import com.peldevik.sdk.common.entity.RealNameSwitch;
import com.peldevik.sdk.login.helper.LoginApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回支付页面相关属性
 */
public class ChargeStyleResp implements JsonEntity {
	
	//a: 帮助信息
	public static final String KEY_HELP_INFO = "a";
	private String helpInfo;
	
	//b: 支付方式列表
	public static final String KEY_CHARGE_LISTS = "b";
	private String chargeLists;
	
	//c: 礼品卡
	public static final String KEY_COUPON_LISTS = "c";
	private String couponLists;
	
	//f: 实名配置
	public static final String KEY_REAL_NAME = "f";
	/**
	 * Created up front so getRealNameSwitch never returns null, even before parseJson runs.
	 */
	private RealNameSwitch realNameSwitch = new RealNameSwitch();
	
	@Override
	public JSONObject buildJson() {
		return null;
	}
	
	public String getHelpInfo() {
		return helpInfo;
	}
	
	public String getChargeLists() {
		return chargeLists;
	}
	
	public String getCouponLists() {
		return couponLists;
	}
	
	public RealNameSwitch getRealNameSwitch() {
		return realNameSwitch;
	}
	
	@Override
	public String getShortName() {
		return "ChargeStyleResp";
	}

	@Override
	public void parseJson(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				// A missing or JSON-null key gives null. The list fields stay as text, so callers
				// parse them separately.
				this.helpInfo = jsonObject.isNull(KEY_HELP_INFO) ? null : jsonObject.getString(KEY_HELP_INFO);
				this.chargeLists = jsonObject.isNull(KEY_CHARGE_LISTS) ? null : jsonObject.getString(KEY_CHARGE_LISTS);
				this.couponLists = jsonObject.isNull(KEY_COUPON_LISTS) ? null : jsonObject.getString(KEY_COUPON_LISTS);
				
				String realNameJson = jsonObject.optString(KEY_REAL_NAME, "");
				// A present, non-empty "f" is parsed first and saved afterwards, so the stored
				// state matches this reply. An absent or empty "f" calls initDefaults instead. A
				// JSONException while parsing "f" skips both the save and initDefaults, and a null
				// argument skips everything.
				if (realNameJson != null && realNameJson.length() > 0) {
					
					this.realNameSwitch.parseJson(new JSONObject(realNameJson));
					this.realNameSwitch.saveToPrefs(LoginApiClient.appContext);
					
				} else 
					RealNameSwitch.initDefaults(LoginApiClient.appContext);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public String toString() {
		return "ChargeStyleRespResult [helpInfo=" + helpInfo + ", chargeLists="+ chargeLists 
			+ ", couponLists=" + couponLists + "]";
	}

}
