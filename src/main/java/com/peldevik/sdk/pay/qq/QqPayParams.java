package com.peldevik.sdk.pay.qq;

import org.json.JSONObject;

import com.peldevik.sdk.common.entity.JsonEntity;

/**
 * QQ wallet pay parameters, the JSON the order reply carries in its sign field ("q"):
 * a tokenId, b pubAcc, c pubAccHint, d nonce, e timeStamp, f bargainorId, g sig, h sigType.
 */
public class QqPayParams implements JsonEntity {
	public String tokenId;
	public String pubAcc;
	public String pubAccHint;
	public String nonce;
	public String timeStamp;
	public String bargainorId;
	public String sig;
	public String sigType;

	@Override
	public String getShortName() {
		return null;
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public void parseJson(JSONObject json) {
		if (json != null) {
			tokenId = json.optString("a", null);
			pubAcc = json.optString("b", null);
			pubAccHint = json.optString("c", null);
			nonce = json.optString("d", null);
			timeStamp = json.optString("e", null);
			bargainorId = json.optString("f", null);
			sig = json.optString("g", null);
			sigType = json.optString("h", null);
		}
	}
}
