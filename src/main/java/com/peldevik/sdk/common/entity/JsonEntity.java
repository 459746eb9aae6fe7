/*
 * The contract for entities that fill themselves from a JSON object or build one.
 */
package com.peldevik.sdk.common.entity;

import org.json.JSONObject;

public interface JsonEntity {
	String getShortName();
	void parseJson(JSONObject json);
	JSONObject buildJson();
}
