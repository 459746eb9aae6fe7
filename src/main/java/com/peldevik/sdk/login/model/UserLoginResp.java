/*
 * Reads the login result block stored under getShortName() in a response into four public fields,
 * and sets the shared VcodeRequester.sending flag from whether a ticket came back.
 */
package com.peldevik.sdk.login.model;

import com.peldevik.sdk.common.entity.JsonEntity;
import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.common.util.VcodeRequester;

import org.json.JSONObject;

// 登录服务处理登录请求返回的数据
public class UserLoginResp implements JsonEntity {

	private final String responseKey = "UserLoginResp";
	private final String supportSmsPricesKey = "a";
	private final String timestampKey = "b";
	private final String signKey = "c";
	private final String ticketKey = "e";
	/**
	 * These defaults stay when the response has no login block.
	 */
	public String supportSmsPrices = "";
	public long timestamp = 0L;
	public String sign = "";
	public String ticket = "";

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public String getShortName() {
		return responseKey;
	}

	@Override
	public void parseJson(JSONObject json) {
		// short clz name
		if (json != null) {
			JSONObject stationResp = (JSONObject) json.opt(getShortName());
			if (stationResp != null) {
				supportSmsPrices = stationResp.optString(supportSmsPricesKey, "");
				// optLong returns 0 when the key is missing or not a number.
				timestamp = stationResp.optLong(timestampKey, 0);
				sign = stationResp.optString(signKey, "");
				ticket = stationResp.optString(ticketKey, "");

				// optString never returns null here, so a non-empty ticket sets the flag true and
				// a missing or empty one sets it false; a response without the block leaves it
				// unchanged.
				if (ticket != null && !ticket.equals("")) {
					VcodeRequester.sending = true;
				} else {
					VcodeRequester.sending = false;
				}

				// The ticket is read but left out of this log line.
				Logger2.log(
						"UserLoginRespResult - "
								+ ",supportSmsPrices="
								+ supportSmsPrices
								+ ",timestamp="
								+ timestamp
								+ ",sign="
								+ sign);
			}
		}
	}
}
