/*
 * Parses a charge response: the base Result fields are read from the whole object, then a code and
 * a message are read from its nested "ChargeResp" object.
 */
package com.peldevik.sdk.pay.common.entity;

import com.peldevik.sdk.common.entity.Result;

import org.json.JSONObject;

public class ChargeResponse2 extends Result {
    private final String chargeCodeKey = "a";
    private final String chargeMessageKey = "m";

    public String chargeCode = "";
    public String chargeMessage = "";

    @Override
    public void parseJson(JSONObject source) {
        if (source != null) {
            super.parseJson(source);

            // A null source or a missing or non-object ChargeResp leaves both fields at their
            // previous values, which are empty strings on a fresh instance.
            JSONObject jsonObj = source.optJSONObject("ChargeResp");
            if (jsonObj != null) {
                chargeCode = jsonObj.optString(chargeCodeKey, "");
                chargeMessage = jsonObj.optString(chargeMessageKey, "");
            }
        }
    }
}
