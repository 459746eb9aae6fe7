/*
 * Parses one response into the base Result fields, the real-name block and a SessionPrefs object,
 * each reading its own part of the same JSON object; a null object leaves all defaults.
 */
package com.peldevik.sdk.login.model;

import com.peldevik.sdk.common.entity.Result;
import com.peldevik.sdk.common.entity.SessionPrefs;

import org.json.JSONObject;

public class RealNameBundle extends Result {
	public SessionPrefs prices = new SessionPrefs();
	public RealNameDetailResp realName = new RealNameDetailResp();

	@Override
	public void parseJson(JSONObject json) {
		if (json != null) {
			super.parseJson(json);
			realName.parseJson(json);
			prices.parseJson(json);
		}
	}

}
