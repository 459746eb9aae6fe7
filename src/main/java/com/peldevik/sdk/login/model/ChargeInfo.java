/*
 * Holds one charge item read from JSON: product id "a", product name "b" and price "c", all kept
 * as strings. buildJson returns null, so it is receive-only.
 */
package com.peldevik.sdk.login.model;

import com.peldevik.sdk.common.entity.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeInfo implements JsonEntity {
	/** product id */
	public String productId;
	public static final String KEY_FIRST = "a";
	/** product name */
	public String productName;
	public static final String KEY_SECOND = "b";
	/** price */
	public String price;
	public static final String KEY_THIRD = "c";

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public void parseJson(JSONObject myJason) {
		if (myJason != null) {
			try {
				// A missing or JSON-null key yields null rather than an empty string, and a
				// JSONException stops the later reads.
				productId = myJason.isNull(KEY_FIRST) ? null : myJason.getString(KEY_FIRST);
			    productName = myJason.isNull(KEY_SECOND) ? null : myJason.getString(KEY_SECOND);
				price = myJason.isNull(KEY_THIRD) ? null : myJason.getString(KEY_THIRD);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String getShortName() {
		return "ChargeInfo";
	}
}
