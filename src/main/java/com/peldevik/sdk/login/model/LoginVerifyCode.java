/*
 * Extracts a verification code from key "a" of the nested object stored under "LoginVerifyCode" in
 * a reply envelope.
 */
package com.peldevik.sdk.login.model;

import com.peldevik.sdk.common.entity.JsonEntity;

import org.json.JSONObject;

public class LoginVerifyCode implements JsonEntity {
    private final String shortName = "LoginVerifyCode";
    public String verifyCode = "";

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public void parseJson(JSONObject myJason) {
        if (myJason != null) {
            // Without that nested object, verifyCode keeps its previous value; with it but no "a",
            // verifyCode becomes "".
            JSONObject subJson = (JSONObject) myJason.opt(getShortName());
            if (subJson != null) {
                verifyCode = subJson.optString("a", "");
            }
        }
    }

    @Override
    public String getShortName() {
        return shortName;
    }
}
