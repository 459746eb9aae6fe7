/*
 * Parses a charge-detail reply: integer result "a", integer status "b", and a string under "c"
 * that JsonUtil.parseArray turns into ChargeInfo elements. It is receive-only; buildJson returns
 * null.
 */
package com.peldevik.sdk.login.model;

import com.peldevik.sdk.common.entity.JsonEntity;
import com.peldevik.sdk.common.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeDetailResp implements JsonEntity {
    /** result */
	public int code = 0;
	public static final String KEY_FIRST = "a";
	/** status */
	public int status = 0;
	public static final String KEY_SECOND = "b";
	/** ChargeInfo array {@link ChargeInfo} */
	public ChargeInfo[] chargeInfos;
	public static final String KEY_THIRD = "c";

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public void parseJson(JSONObject myJason) {
		if (myJason != null) {
			try {
				// Missing or JSON-null values for "a" and "b" become 0. A present but non-numeric
				// value makes getInt throw, which skips every later assignment in this block.
				code = myJason.isNull(KEY_FIRST) ? 0 : myJason.getInt(KEY_FIRST);
                status = myJason.isNull(KEY_SECOND) ? 0 : myJason.getInt(KEY_SECOND);
				// When "c" is absent or JSON null, parseArray is called with null.
				String retValues = myJason.isNull(KEY_THIRD) ? null : myJason.getString(KEY_THIRD);
				chargeInfos = (ChargeInfo[]) JsonUtil.parseArray(ChargeInfo.class, retValues);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String getShortName() {
		return "ChargeDetailResp";
	}
}
