/*
 * Parses one entry of the payment-method list. It holds the id, name, help text, type, fee code,
 * an extra string, app id and key strings, and an optional array of TelecomPayInfo2 items. Only
 * parseJson fills it; buildJson returns null.
 */
package com.peldevik.sdk.pay.common.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.peldevik.sdk.common.entity.JsonEntity;
import com.peldevik.sdk.common.util.Logger2;

/**
 * 返回支付方式列表
 */
public class PaymentList implements JsonEntity {
	
	//a: 支付方式序号
	private int paymentId;
	private final String KEY_PAYMENT_ID = "a";
	
	//b: 支付方式名称
	private String paymentName;
	private final String KEY_PAYMENT_NAME = "b";
	
	//c: 帮助信息
	private String helpInfo;
	private final String KEY_HELP_INFO = "c";
	
	//d: 类型
	private int type;
	private final String KEY_TYPE = "d";
	
	//e: 计费点id
	private String feeCode;
	private final String KEY_FEE_CODE = "e";
	
	//h: 扩展字段
	private String extra;
	private final String KEY_EXTRA = "h";
	
	//i: 电信计费点数据
	private final String KEY_TELECOM_PAYS = "i";
	/**
	 * Public and mutable. Only the "i" loop in parseJson adds to it.
	 */
	public ArrayList<TelecomPayInfo2> telecomPays = new ArrayList<TelecomPayInfo2>();
	private JSONArray telecomPaysArray = null;
	
	//j: 微信支付
	private final String KEY_APP_ID = "j";
	private String appId = "";
	
	private final String KEY_APP_KEY = "k";
	private String appKey = "";
	
	public String getAppId() {
		return appId;
	}
	
	public String getAppKey() {
		return appKey;
	}
	@Override
	public JSONObject buildJson() {
		return null;
	}
	public int getPaymentId() {
		return paymentId;
	}
	public String getPaymentName() {
		return paymentName;
	}
	public String getHelpInfo() {
		return helpInfo;
	}
	public int getType() {
		return type;
	}
	public String getFeeCode() {
		return feeCode;
	}
	@Override
	public String getShortName() {
		return "chargeLists";
	}
	/** The payment id as text. */
	public String getChargeId() {
		// Returns "0" until parseJson sets an id; a paymentId of 22 gives "22".
		return String.valueOf(paymentId);
	}
	public String getExtra() {
		return extra;
	}
	@Override
	public void parseJson(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				// A missing or JSON-null int becomes 0 and a missing string becomes null. A
				// non-numeric value under "a" or "d" throws and stops the parse at that point.
				this.paymentId = jsonObject.isNull(KEY_PAYMENT_ID) ? 0 : jsonObject.getInt(KEY_PAYMENT_ID);
				this.paymentName = jsonObject.isNull(KEY_PAYMENT_NAME) ? null : jsonObject.getString(KEY_PAYMENT_NAME);
				this.helpInfo = jsonObject.isNull(KEY_HELP_INFO) ? null : jsonObject.getString(KEY_HELP_INFO);
				this.type = jsonObject.isNull(KEY_TYPE) ? 0 : jsonObject.getInt(KEY_TYPE);
				this.feeCode = jsonObject.isNull(KEY_FEE_CODE) ? null : jsonObject.getString(KEY_FEE_CODE);
				this.extra = jsonObject.isNull(KEY_EXTRA) ? null : jsonObject.getString(KEY_EXTRA);
				this.appId = jsonObject.optString(KEY_APP_ID, "");
				this.appKey = jsonObject.optString(KEY_APP_KEY, "");
				// The test is on paymentId, not on type, so this logs whenever the entry's id is
				// 22.
				if (paymentId == PayTypes.TYPE_22)
					Logger2.log("获取支付列表时 - WeiXin PAY - appid="+appId);
				telecomPaysArray = jsonObject.optJSONArray(KEY_TELECOM_PAYS);
				// Items are appended and the list is never cleared, so parsing twice into the same
				// object lists every item twice. An element that is not an object makes
				// getJSONObject throw, which ends the loop; items added before it stay.
				if (telecomPaysArray != null && telecomPaysArray.length() > 0) {
					int len = telecomPaysArray.length();
					for(int i = 0 ; i < len; i++){
						TelecomPayInfo2 p = new TelecomPayInfo2();
						p.parseJson(telecomPaysArray.getJSONObject(i));
						telecomPays.add(p);
						Logger2.log(paymentId + "-" + paymentName, p.toString());
					}
				}
			} catch (JSONException e){
				e.printStackTrace();
			}
			
		}
	}
	
	@Override
	public String toString() {
		return "(paymentId=" + paymentId + ", paymentName="	+ paymentName 
			+ ", helpInfo=" + helpInfo + ", type=" + type
			+ ", feeCode=" + feeCode+",telecomPays="+telecomPays.toString()+")";
	}
	
}
