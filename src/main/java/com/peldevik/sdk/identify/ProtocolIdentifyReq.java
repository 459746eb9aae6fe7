/*
 * Request entity that carries a single integer under key "a". ProtocolActivator.activateWithFlag
 * sends it through LoginApiClient.uploadScanStatus.
 */
package com.peldevik.sdk.identify;

import com.peldevik.sdk.common.entity.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolIdentifyReq implements JsonEntity{

	private int identifyFlag = 0;

    public ProtocolIdentifyReq(boolean flag) {
        this.identifyFlag=1;
    }
	
	@Override
	public String getShortName() {
		return "ProtocolIdentifyReq";
	}
	@Override
	public JSONObject buildJson() {
		JSONObject obj = null;
		try {
			obj = new JSONObject();
			obj.put("a", identifyFlag);
		} catch (JSONException e) {
			e.printStackTrace();
			obj = null;
		}
		return obj;
	}

	/**
	 * Request only; nothing is parsed back into it.
	 */
	@Override
	public void parseJson(JSONObject jdata) {

	}

}
