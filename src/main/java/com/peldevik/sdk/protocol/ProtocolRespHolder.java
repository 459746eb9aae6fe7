/*
 * Result wrapper used as the reply type of the protocol request. Parsing fills the common Result
 * fields, then hands the same JSON to a ProtocolResp, which stores the nested values.
 * ProtocolActivator reads the code field from this holder.
 */
package com.peldevik.sdk.protocol;

import com.peldevik.sdk.common.entity.Result;

import org.json.JSONObject;

public class ProtocolRespHolder extends Result{

	ProtocolResp response = new ProtocolResp();

	@Override
	public void parseJson(JSONObject jdata) {
		super.parseJson(jdata);
		if(jdata != null){
			super.parseJson(jdata);
			response.parseJson(jdata);
		}

	}
}
