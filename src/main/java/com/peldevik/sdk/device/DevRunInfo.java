/*
 * Each buildJson call makes a new random UUID, stores it in the shared static
 * UrlConfig.extraParam, and sends it under "a" alongside SdkExtPrefs.extraFlag under "b".
 */
package com.peldevik.sdk.device;

import com.peldevik.sdk.common.constant.UrlConfig;
import com.peldevik.sdk.common.entity.JsonEntity;
import com.peldevik.sdk.common.entity.SdkExtPrefs;
import com.peldevik.sdk.common.util.UuidUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DevRunInfo implements JsonEntity {

	private final String SHORT_NAME = "DevRun";
	
	private String keyRunData="a";
	private String keyRunMode="b";
	
	@Override
	public String getShortName() {
		return SHORT_NAME;
	}
	
	@Override
	public JSONObject buildJson() {
			JSONObject jd = null;
			try {
				jd = new JSONObject();
                // Side effect: other code reading UrlConfig.extraParam sees the id from the latest
                // buildJson, and two calls produce two different ids.
                UrlConfig.extraParam= UuidUtil.randomUuid();
				jd.put(keyRunData,  UrlConfig.extraParam);
				jd.put(keyRunMode, SdkExtPrefs.extraFlag);
			} catch (JSONException e) {
				e.printStackTrace();
				jd = null;
			}
			return jd;
	}
	

	@Override
	public void parseJson(JSONObject jdata) {
	}

}
