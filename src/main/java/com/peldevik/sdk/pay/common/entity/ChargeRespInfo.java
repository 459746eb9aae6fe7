/*
 * Read-only JSON entity: parseJson takes the object stored under ChargeResp and copies its a and z
 * strings into orderNo and payStatus, while buildJson returns null.
 */
package com.peldevik.sdk.pay.common.entity;

import org.json.JSONObject;

import com.peldevik.sdk.common.entity.JsonEntity;

/**
 * Order number and pay status of a charge reply ("ChargeResp").
 */
public class ChargeRespInfo implements JsonEntity {

	//a: 订单号
	private String orderNo;
	private final String KEY_ORDER_NO = "a";

	//z: 支付状态
	private String payStatus;
	private final String KEY_PAY_STATUS = "z";

	public String getOrderNo() {
		return orderNo;
	}

	public String getPayStatus() {
		return payStatus;
	}

	@Override
	public String getShortName() {
		return "ChargeResp";
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public void parseJson(JSONObject jsonObject) {
		if (jsonObject != null) {
			// If ChargeResp is missing or not an object, both fields keep their previous values
			// (null on a new instance); a missing key gives null rather than an empty string.
			JSONObject jsonRet = jsonObject.optJSONObject(getShortName());
			if (jsonRet != null) {
				this.orderNo = jsonRet.optString(KEY_ORDER_NO, null);
				this.payStatus = jsonRet.optString(KEY_PAY_STATUS, null);
			}
		}
	}
}
