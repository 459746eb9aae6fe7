/*
 * Reads the registration result block stored under getShortName() into token, timestamp and sign;
 * a missing block or null object leaves the defaults.
 */
package com.peldevik.sdk.login.model;

import com.peldevik.sdk.common.entity.JsonEntity;

import org.json.JSONObject;

public class UserRegResp implements JsonEntity {
	private final String responseKey = "UserRegResp";
	private final String accountKey = "a";
	private final String timestampKey = "b";
	private final String signKey = "c";

	public String token = "";
	public long timestamp = 0L;
	public String sign = "";

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public String getShortName() {
		return responseKey;
	}

	@Override
	public void parseJson(JSONObject json) {
		// short clz name
		if (json != null) {
			JSONObject stationResp = (JSONObject) json.opt(getShortName());
			if (stationResp != null) {
				// token is read from key "a"; a missing key gives "".
				token = stationResp.optString(accountKey, "");
				// optLong returns 0 when the timestamp is missing or not numeric.
				timestamp = stationResp.optLong(timestampKey, 0);
				sign = stationResp.optString(signKey, "");
			}
		}
	}

}
