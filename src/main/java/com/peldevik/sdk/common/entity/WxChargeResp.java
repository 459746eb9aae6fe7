/*
 * Adds a second code and message pair, read from a "WxChargeResp" object after the shared Result
 * block.
 */
package com.peldevik.sdk.common.entity;

import org.json.JSONObject;

public class WxChargeResp extends Result {

	private final String codeKey2 = "a";
	private final String messageKey2 = "b";
	
	public String message2 = "";
	public int code2 = 2;
	
	public static final int VALUE_MIN = 1;
	public static final int VALUE_MAX = 3;
	public static final int VALUE_DEFAULT = 2;
	
	@Override
	public void parseJson(JSONObject json) {
		if (json == null) return;
		super.parseJson(json);
		JSONObject parent = json.optJSONObject("WxChargeResp");
		if (parent == null) return;
		message2 = parent.optString(messageKey2, "");
		// Falls back to VALUE_DEFAULT (2) when "a" is missing; the value read is stored as is,
		// without applying VALUE_MIN or VALUE_MAX.
		code2 = parent.optInt(codeKey2, VALUE_DEFAULT);
	}
}
