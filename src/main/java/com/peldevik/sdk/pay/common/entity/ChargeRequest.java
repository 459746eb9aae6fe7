/*
 * Carries a single key/value pair for the server's "Charge" call. buildJson writes the key under
 * "a" and the value under "b". parseJson ignores its input, so nothing is read back into this
 * object.
 */
package com.peldevik.sdk.pay.common.entity;

import org.json.JSONException;
import org.json.JSONObject;

import com.peldevik.sdk.common.entity.JsonEntity;

public class ChargeRequest implements JsonEntity {
	
	public static final String KEY_NAME_A = "a";
	public static final String KEY_NAME_B = "b";
	
	private String key;
	private String value;
	
	public void setKey(String key) {
		this.key = key;
	}
	public void setValue(String value) {
		this.value = value;
	}
	@Override
	public String getShortName() {
		return "Charge";
	}
	@Override
	public JSONObject buildJson() {
		// A null key or value leaves its name out, because put with null removes the mapping. A
		// JSONException returns null instead of a partial object.
		JSONObject jsonRet = null;
		try {
			jsonRet = new JSONObject();
			jsonRet.put(KEY_NAME_A, this.key);
			jsonRet.put(KEY_NAME_B, this.value);
		} catch (JSONException e) {
			e.printStackTrace();
			jsonRet = null;
		}
		return jsonRet;
	}
	@Override
	public void parseJson(JSONObject jsonObject) {
		//do nothing
	}
}
