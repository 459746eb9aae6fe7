/*
 * Reads the verification flag and a detail object from the nested object stored under
 * getShortName() in a response, passing the detail part on to UserRealNameQueryResp.
 */
package com.peldevik.sdk.login.model;

import com.peldevik.sdk.common.entity.JsonEntity;
import com.peldevik.sdk.login.helper.LoginApiClient;

import org.json.JSONObject;

public class RealNameDetailResp implements JsonEntity {
	private final String responseKey = "UserRealNameDetailResp";
	public boolean verified = false;
	public UserRealNameQueryResp detail = new UserRealNameQueryResp();

	public RealNameDetailResp() {
	}

	public UserRealNameQueryResp getDetail() {
		return detail;
	}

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
			// Parsing is skipped unless LoginApiClient.appContext is set, in which case verified
			// and detail keep their defaults.
			if (stationResp != null && LoginApiClient.appContext != null) {
				try {
					// verified defaults to false when "b" is missing; a missing "c" passes null on
					// to detail.parseJson, and any exception there is swallowed after verified is
					// already set.
					verified = stationResp.optBoolean("b", false);
					JSONObject detailObj = stationResp.optJSONObject("c");
					detail.parseJson(detailObj);
				} catch (Exception e) {
				}
			}
		}
	}
}
