/*
 * Holds the server's answer to a charge request, and parseJson is the only thing that fills it;
 * buildJson returns null. Most string fields are copied from single-letter keys. The nested "v"
 * and "y" values are parsed again into their own entity objects. Those objects are created up
 * front, so getChannelStyle never returns null, even when "y" is absent.
 */
package com.peldevik.sdk.pay.common.entity;

import org.json.JSONException;
import org.json.JSONObject;

import com.peldevik.sdk.common.entity.BindMobileTips;
import com.peldevik.sdk.common.entity.JsonEntity;
import com.peldevik.sdk.pay.extra.ExtraInfo;

/**
 * 充值接口服务器返回
 */
public class ChargeResponse implements JsonEntity {

	//a: 订单号
	private String orderNo;
	private final String KEY_ORDER_NO = "a";

	//b: 支付地址
	private String payUrl;
	private final String KEY_PAY_URL = "b";

	//c: 通道参数
	private String payParams;
	private final String KEY_PAY_PARAMS = "c";

	//d: 交易号
	private String tradeNo;
	private final String KEY_TRADE_NO = "d";

	//e: 签名字符串
	private String signData;
	private final String KEY_SIGN_DATA = "e";

	//f: 通知地址
	private String notifyUrl;
	private final String KEY_NOTIFY_URL = "f";

	// wxPackage 取自 "w"，sdkToken 取自 "g"
	private String wxPackage;
	private final String KEY_WX_PACKAGE = "g";

	// payOptionsJson 取自 "h"
	private String sdkToken;
	private final String KEY_SDK_TOKEN = "h";

	private String sign;
	private final String KEY_SIGN = "q";

	//v: json字符串，解析到payConfig
	private String payOptionsJson;
	private final String KEY_PAY_OPTIONS = "v";
	private BindMobileTips payConfig = new BindMobileTips();//v字段的对象实例

	private final String KEY_WX_PACKAGE_ALT = "w";

	//y: json字符串，解析到channelStyle
	private final String KEY_CHANNEL_STYLE = "y";
	private ExtraInfo channelStyle = new ExtraInfo();

	private final String KEY_EXTRA_INFO = "z";
	private String extraInfo;

	public String getSign() {
		return sign;
	}
	
	public String getOrderNo() {
		return orderNo;
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	public String getPayUrl() {
		return payUrl;
	}

	public String getPayParams() {
		return payParams;
	}

	public String getTradeNo() {
		return tradeNo;
	}

	public String getSignData() {
		return signData;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	@Override
	public String getShortName() {
		return "ChargeResp";
	}
	
	public String getWxPackage() {
		return wxPackage;
	}
	
	public String getSdkToken() {
		return sdkToken;
	}
	
	public ExtraInfo getChannelStyle() {
		return channelStyle;
	}
	
	public String getPayOptionsJson() {
		return payOptionsJson;
	}
	
	public String getExtraInfo() {
		return extraInfo;
	}
	
	@Override
	public void parseJson(JSONObject jsonObject) {
		// With a null argument every field keeps its earlier value. isNull is true both for a
		// missing key and for an explicit JSON null.
		if (jsonObject != null) {
			try {
				// orderNo and extraInfo fall back to an empty string, while the other plain fields
				// fall back to null.
				this.orderNo = jsonObject.isNull(KEY_ORDER_NO) ? "" : jsonObject
						.getString(KEY_ORDER_NO);
				this.payUrl = jsonObject.isNull(KEY_PAY_URL) ? null : jsonObject
						.getString(KEY_PAY_URL);
				this.payParams = jsonObject.isNull(KEY_PAY_PARAMS) ? null
						: jsonObject.getString(KEY_PAY_PARAMS);
				this.tradeNo = jsonObject.isNull(KEY_TRADE_NO) ? null
						: jsonObject.getString(KEY_TRADE_NO);
				this.signData = jsonObject.isNull(KEY_SIGN_DATA) ? null
						: jsonObject.getString(KEY_SIGN_DATA);
				this.notifyUrl = jsonObject.isNull(KEY_NOTIFY_URL) ? null
						: jsonObject.getString(KEY_NOTIFY_URL);
				// Go by the constant's letter, not its name. KEY_WX_PACKAGE_ALT ("w") feeds
				// wxPackage, KEY_WX_PACKAGE ("g") feeds sdkToken, and KEY_SDK_TOKEN ("h") feeds
				// payOptionsJson.
				this.wxPackage = jsonObject.isNull(KEY_WX_PACKAGE_ALT) ? null :  jsonObject.getString(KEY_WX_PACKAGE_ALT);
				this.sdkToken = jsonObject.isNull(KEY_WX_PACKAGE) ? null :  jsonObject.getString(KEY_WX_PACKAGE);
				this.payOptionsJson = jsonObject.isNull(KEY_SDK_TOKEN) ? null :  jsonObject.getString(KEY_SDK_TOKEN);
				this.sign = jsonObject.isNull(KEY_SIGN) ? null :  jsonObject.getString(KEY_SIGN);
				this.extraInfo = jsonObject.isNull(KEY_EXTRA_INFO) ? "" : jsonObject.getString(KEY_EXTRA_INFO);
				//解析v字段
				String payOptions = jsonObject.optString(KEY_PAY_OPTIONS, "");
				if (payOptions != null && payOptions.length() > 0)
					payConfig.parseJson(new JSONObject(payOptions));
				//解析y字段
				String channelStyleStr = jsonObject.optString(KEY_CHANNEL_STYLE, "");
				if (channelStyleStr != null && channelStyleStr.length() > 0)
					channelStyle.parseJson(new JSONObject(channelStyleStr));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
