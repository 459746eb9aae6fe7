/*
 * Parses the server's reply to a charge-result report and keeps one message. ChargeTask opens that
 * message as an after-pay page when it is not empty.
 */
package com.peldevik.sdk.pay.common.entity;

import org.json.JSONObject;

import com.peldevik.sdk.common.entity.JsonEntity;

public class ChargeResultResp implements JsonEntity {
	
	//a: 支付后页面地址
	private String message = null;
	private final String KEY_MESSAGE = "a";
	
	public String getMessage() {
		return message;
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public String getShortName() {
		return "ChargeResultResp";
	}

	@Override
	public void parseJson(JSONObject jsonObject) {
		if (jsonObject != null) {
			// The reply is unwrapped from the key given by getShortName, e.g.
			// {"ChargeResultResp":{"a":"..."}}. That value must be a JSON object or the cast
			// fails. A missing "a" gives an empty message.
			JSONObject jsonRet = (JSONObject) jsonObject.opt(getShortName());
			if (jsonRet != null) {
				this.message = jsonRet.optString(KEY_MESSAGE,"");
			}
		}
	}

}
