/*
 * Describes one purchase. buildJson sends nine fields under keys "a" to "i" as the body of the
 * "Pay" request. sign, tradeNo, notifyUrl, payUrl, callbackUrl and currency have no key and are
 * only held through setters and getters. ChargeTask reads both groups for its analytics events and
 * hands the whole object to the charge-result call. parseJson ignores its input, so no field is
 * filled from a server reply.
 */
package com.peldevik.sdk.pay.common.entity;

import org.json.JSONException;
import org.json.JSONObject;

import com.peldevik.sdk.common.entity.JsonEntity;

/**
 * 支付参数配置
 */
public class PayOrder implements JsonEntity {
	//a: 服务器名
	public static final String KEY_SERVER_ID = "a";
	private String serverId;

	//b: 角色名
	public static final String KEY_ROLE_ID = "b";
	private String roleId;

	//c: 产品ID
	public static final String KEY_PRODUCT_ID = "c";
	private String productId;

	//d: 产品名字
	public static final String KEY_PRODUCT_NAME = "d";
	private String productName;

	//e: 金额
	public static final String KEY_AMOUNT = "e";
	/**
	 * Stored as a decimal. ChargeTask multiplies it by 100 for analytics, so 6.0 is reported as
	 * 600.0.
	 */
	private double amount;

	//f: 计费点支付类型
	public static final String KEY_PAY_TYPE = "f";
	private int payType;

	//g: 开发者自定义信息
	public static final String KEY_EXTRA_DATA = "g";
	private String extraData;

	//h: 充值来源
	public static final String KEY_CHARGE_STYLE = "h";
	private int chargeStyle;
	
	//i: 渠道类型
	public static final String KEY_CHANNEL_TYPE = "i";
	private int channelType;

	/**
	 * From here on the fields have no JSON key and never appear in buildJson output.
	 */
	private String sign;

	private String tradeNo;

	private String notifyUrl;

	private String payUrl;

	private String callbackUrl;

	private int currency;

	public String getSign() {
		return sign;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setCurrency(int currency) {
		this.currency = currency;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getTradeNo() {
		return tradeNo;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	@Override
	public JSONObject buildJson() {
		// A null string drops its key, because put with null removes the name. The int fields are
		// always written, as 0 when unset. A NaN or infinite amount makes put throw JSONException,
		// and the method then returns null instead of a partial object.
		JSONObject jsonRet = null;
		try {
			jsonRet = new JSONObject();
			jsonRet.put(KEY_SERVER_ID, this.serverId);
			jsonRet.put(KEY_ROLE_ID, this.roleId);
			jsonRet.put(KEY_PRODUCT_ID, this.productId);
			jsonRet.put(KEY_PRODUCT_NAME, this.productName);
			jsonRet.put(KEY_AMOUNT, this.amount);
			jsonRet.put(KEY_PAY_TYPE, this.payType);
			jsonRet.put(KEY_EXTRA_DATA, this.extraData);
			jsonRet.put(KEY_CHARGE_STYLE, this.chargeStyle);
			jsonRet.put(KEY_CHANNEL_TYPE, this.channelType);
		} catch (JSONException e) {
			e.printStackTrace();
			jsonRet = null;
		}
		return jsonRet;
	}
	
	public String getPayUrl() {
		return payUrl;
	}
	
	public void setChargeStyle(int chargeStyle) {
		this.chargeStyle = chargeStyle;
	}
	
	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}
	
	public String getCallbackUrl() {
		return callbackUrl;
	}

	public void setChannelType(int channelType) {
		this.channelType = channelType;
	}

	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}
	
	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}
	
	public int getCurrency() {
		return currency;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public double getAmount() {
		return amount;
	}
	
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	@Override
	public String getShortName() {
		return "Pay";
	}

	public int getPayType() {
		return payType;
	}
	
	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getServerId() {
		return serverId;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	@Override
	public void parseJson(JSONObject jsonObject) {
		//do nothing
	}

}
