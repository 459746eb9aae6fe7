/*
 * Parses a registration response in the same order as the login bundle: base Result fields, the
 * registration block, SessionPrefs and LoginConfig, all read from one JSON object.
 */
package com.peldevik.sdk.login.model;

import com.peldevik.sdk.common.entity.LoginConfig;
import com.peldevik.sdk.common.entity.Result;
import com.peldevik.sdk.common.entity.SessionPrefs;

import org.json.JSONObject;

public class UserRegBundle extends Result {
	public SessionPrefs prices = new SessionPrefs();
	public UserRegResp userReg = new UserRegResp();
	public LoginConfig extraInfo = new LoginConfig();

	@Override
	public void parseJson(JSONObject json) {
		if (json != null) {
			super.parseJson(json);
			userReg.parseJson(json);
			prices.parseJson(json);
			extraInfo.parseJson(json);
		}
	}
}
