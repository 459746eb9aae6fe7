/*
 * Per-run record whose buildJson writes a fresh identifier under a and the static
 * SdkExtPrefs.extraFlag under b.
 */
package com.peldevik.sdk.common.entity;

import com.peldevik.sdk.common.constant.UrlConfig;
import com.peldevik.sdk.common.util.UuidUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RunInfo implements JsonEntity {

	private final String TAG = "DevRun";
	
	private String keyRunData;
	private String keyMode;

	public RunInfo() {
		this.keyRunData = "a";	//本次唯一标识
		this.keyMode = "b";	//模式
	}

	@Override
	public void parseJson(JSONObject jsonObject) {

	}

	@Override
	public JSONObject buildJson() {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			// Every call generates a new UUID and stores it in the static UrlConfig.extraParam, so
			// the id sent most recently is the one left there.
			UrlConfig.extraParam = UuidUtil.randomUuid();
			jsonObject.put(keyRunData, UrlConfig.extraParam);
			jsonObject.put(keyMode, SdkExtPrefs.extraFlag);
		} catch (JSONException e) {
			e.printStackTrace();
			jsonObject = null;
		}
		return jsonObject;
	}

	@Override
	public String getShortName() {
		return TAG;
	}

}
