/*
 * Plain holder for payment parameters, with no JSON handling. Every field has a setter. Besides
 * the usual getters, the alias getters at the end return other fields, so one setter can change
 * what several getters report. Check that alias list before putting new data into a field.
 */
package com.peldevik.sdk.pay.common.entity;

public class PayParams2 {
	private String serverId;
	private String roleId;
	private String productId;
	private int price;
	private String notifyUrl;
	private String extraData;
	private int payType;
	private String orderId;
	private int amountType;
	private String sign;
	private String callbackUrl;
	private int currency;
	private String payTag;
	private String payUrl;
	private String channelCode;

	public String getPayUrl() {
		return payUrl;
	}

	public void setCurrency(int currency) {
		this.currency = currency;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}
	
	public String getPayTag() {
		return payTag;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setPayTag(String payTag) {
		this.payTag = payTag;
	}

	public String getCallbackUrl() {
		return callbackUrl;
	}

	public void setAmountType(int amountType) {
		this.amountType = amountType;
	}
	
	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	public int getCurrency() {
		return currency;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
	public String getSign() {
		return sign;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public String getChannelCode() {
		return channelCode;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}
	
	public int getPrice() {
		return price;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	public String getServerId() {
		return serverId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getOrderId() {
		return orderId;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}
	
	public String getProductId() {
		return productId;
	}

	public int getAmountType() {
		return amountType;
	}
	
	public String getExtraData() {
		return extraData;
	}

	public int getPayType() {
		return payType;
	}

	/** The cp getters below read the slots PayActivity.onCreate fills (see startDoYysPay). */
	public String getProductName() { return orderId; }
	/**
	 * getProductName above returns orderId. These two both return payTag, so setPayTag changes
	 * getPayTag, getTradeNo and getCpTradeNo together.
	 */
	public String getTradeNo() { return payTag; }
	public String getCpTradeNo() { return payTag; }
	/**
	 * Both return channelCode, the same value that getChannelCode gives.
	 */
	public String getCpPayUrl() { return channelCode; }
	public String getPayPageUrl() { return channelCode; }
	/**
	 * Both return payUrl, so they match getPayUrl, not getSign.
	 */
	public String getCpSign() { return payUrl; }
	public String getSignature() { return payUrl; }
	/**
	 * All three return notifyUrl. After setNotifyUrl("x"), getNotifyUrl, getTitle, getPayTitle and
	 * getPageMode all give "x".
	 */
	public String getTitle() { return notifyUrl; }
	public String getPayTitle() { return notifyUrl; }
	public String getPageMode() { return notifyUrl; }
	/**
	 * Returns payType, the same value as getPayType.
	 */
	public int getChargeStyle() { return payType; }

}
