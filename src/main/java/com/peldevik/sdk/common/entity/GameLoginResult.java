/*
 * Parses a login reply: the status through Result, then the GameLoginResp block from the same
 * JSON.
 */
package com.peldevik.sdk.common.entity;

import org.json.JSONObject;

public class GameLoginResult extends Result {

	public GameLoginResp gameLoginResp = new GameLoginResp();
	
	@Override
	public void parseJson(JSONObject json) {
		if (json == null) return;
		super.parseJson(json);
		gameLoginResp.parseJson(json);		
	}		
}
