/*
 * Holds one server flag and mirrors it into SdkExtPrefs through the shared
 * LoginApiClient.appContext. Construction resets the stored value to false, and parseJson later
 * overwrites it with the parsed result.
 */
package com.peldevik.sdk.common.entity;

import com.peldevik.sdk.login.helper.LoginApiClient;

import org.json.JSONObject;

public class BindMobileTips implements JsonEntity {

	private final static String KEY_SHOWN = "a";

	// 是否已经显示
	private boolean shown = false;
	
	@Override
	public String getShortName() {
		return "BindMobileTips";
	}

	@Override
	public void parseJson(JSONObject jsonObject) {
		if (null != jsonObject) {
			int shown = jsonObject.optInt(KEY_SHOWN, 0);
			// Any non-zero value counts as shown, not only 1, and a missing key reads as 0.
			if (0 == shown) {
				this.shown = false;
			} else {
				this.shown = true;
			}
			
			SdkExtPrefs.setBindMobileTips(LoginApiClient.appContext, this.shown);
		}
	}

	public BindMobileTips() {
		SdkExtPrefs.setBindMobileTips(LoginApiClient.appContext, false);
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	public boolean isShown() {
		return shown;
	}
}
