/*
 * Parses a login response: base Result fields first, then the login block, SessionPrefs and
 * LoginConfig, each reading its own part of the same JSON object; a null object leaves every field
 * at its default.
 */
package com.peldevik.sdk.login.model;

import com.peldevik.sdk.common.entity.LoginConfig;
import com.peldevik.sdk.common.entity.Result;
import com.peldevik.sdk.common.entity.SessionPrefs;

import org.json.JSONObject;

public class UserLoginBundle extends Result {
	public SessionPrefs prices = new SessionPrefs();
	public UserLoginResp userLogin = new UserLoginResp();
	public LoginConfig extraInfo = new LoginConfig();

	@Override
	public void parseJson(JSONObject json) {
		if (json != null) {
			super.parseJson(json);
			userLogin.parseJson(json);
			prices.parseJson(json);
			extraInfo.parseJson(json);
		}
	}
}
