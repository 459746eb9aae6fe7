/*
 * Reads the shared status block stored under "Result": an integer code at "a" and a message at
 * "b".
 */
package com.peldevik.sdk.common.entity;

import org.json.JSONObject;

public class Result implements JsonEntity {

	private final String resultKey = "Result";
	private final String codeKey = "a";
	private final String messageKey = "b";
	
	@Override
	public String getShortName() {
		return resultKey;
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	/**
	 * Integer.MIN_VALUE means no code was read, which keeps it distinct from CODE_SUCCESS (0).
	 */
	public int code = Integer.MIN_VALUE;
	public String message = "";

	public static final int CODE_SUCCESS = 0;

	@Override
	public void parseJson(JSONObject json) {
		if (json == null) return;
		JSONObject result = (JSONObject) json.opt(getShortName());
		if (result == null) return;
		code = result.optInt(codeKey, Integer.MIN_VALUE);
		message = result.optString(messageKey, "");
	}
}
