/*
 * Reports the outcome of one payment back to the server. Callers fill it through setters, and
 * buildJson writes paymentId, orderId, statusCode, resultCode and desc under "a" to "e". parseJson
 * ignores its input. ChargeTask treats a statusCode of "0" as success and passes this object to
 * the result call.
 */
package com.peldevik.sdk.pay.common.entity;

import org.json.JSONException;
import org.json.JSONObject;

import com.peldevik.sdk.common.entity.JsonEntity;

public class ChargeResult implements JsonEntity {
	
	//a:支付通道标识
	public static final String KEY_PAYMENT_ID = "a";
	private int paymentId;
	
	//b:订单号
	public static final String KEY_ORDER_ID = "b";
	private String orderId;
	
	//c: 交易状态码(成功0)
	public static final String KEY_STATUS_CODE = "c";
	private String statusCode;
	
	//d: 结果码
	public static final String KEY_RESULT_CODE = "d";
	private String resultCode;
	
	//e: 支付结果描述
	public static final String KEY_DESC = "e";
	private String desc;
	
	public String getOrderId() {
		return orderId;
	}
	
	public void setPaymentId(int paymentId) {
		this.paymentId = paymentId;
	}
	
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	@Override
	public JSONObject buildJson() {
		// paymentId is an int, so "a" is always written, as 0 if it was never set. A null string
		// field drops its key, since put with null removes the name. A JSONException makes the
		// method return null.
		JSONObject jsonRet = null;
		try {
			jsonRet = new JSONObject();
			jsonRet.put(KEY_PAYMENT_ID,this.paymentId);
			jsonRet.put(KEY_ORDER_ID,this.orderId);
			jsonRet.put(KEY_STATUS_CODE,this.statusCode);
			jsonRet.put(KEY_RESULT_CODE, this.resultCode);
			jsonRet.put(KEY_DESC,this.desc);
		} catch (JSONException e) {
			e.printStackTrace();
			jsonRet = null;
		}
		return jsonRet;
	}

	public String getStatusCode() {
		return this.statusCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	@Override
	public String getShortName() {
		return "ChargeResult";
	}
	
	@Override
	public String toString() {
		return "(paymentId=" + paymentId + ",orderId=" + orderId +",statusCode="+ statusCode
			+",resultCode="+resultCode+",desc="+desc+")";
	}

	@Override
	public void parseJson(JSONObject jsonObject) {
		//do nothing
	}
}
