/*
 * Parses a user-status reply into desc "a", statusCode "b", flag "c", userStatus "d" and
 * resultCode "e". It then copies resultCode into the shared SdkConfig.lastResultCode for other
 * code to read, and buildJson returns null.
 */
package com.peldevik.sdk.login.model;

import com.peldevik.sdk.common.constant.SdkConfig;
import com.peldevik.sdk.common.entity.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUserStatusRsp implements JsonEntity {
	public static final String SHORT_NAME = "CheckUserStatusRsp";

	/** desc */
	public String desc = "";
	public static final String KEY_FIRST = "a";
	/** statusCode */
	public int statusCode;
	public static final String KEY_SECOND = "b";
	/** flag */
	public int flag;
	public static final String KEY_THIRD = "c";
	/** userStatus */
	public int userStatus;
	public static final String KEY_FOURTH = "d";
	/** resultCode */
	public int resultCode;
	public static final String KEY_FIFTH = "e";

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public void parseJson(JSONObject myJason) {
		if (myJason != null) {
			try {
				// Absent or JSON-null keys fall back to desc null, statusCode -1, flag 0,
				// userStatus -1 and resultCode -1000. desc begins as an empty string but is
				// replaced by null when "a" is missing.
				desc = myJason.isNull(KEY_FIRST) ? null : myJason.getString(KEY_FIRST);
				statusCode = myJason.isNull(KEY_SECOND) ? -1 : myJason.getInt(KEY_SECOND);
				flag = myJason.isNull(KEY_THIRD) ? 0 : myJason.getInt(KEY_THIRD);
				userStatus = myJason.isNull(KEY_FOURTH) ? -1 : myJason.getInt(KEY_FOURTH);
				resultCode = myJason.isNull(KEY_FIFTH) ? -1000 : myJason.getInt(KEY_FIFTH);
				// This runs only after all five reads succeed. A JSONException earlier leaves
				// SdkConfig.lastResultCode untouched, and a missing "e" stores -1000 there.
				SdkConfig.lastResultCode = resultCode;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String getShortName() {
		return SHORT_NAME;
	}

}
