/*
 * Takes a whole reply envelope, finds the nested object under its own short name
 * "GenerateAccountResp" and reads the account name from key "a". It never builds JSON.
 */
package com.peldevik.sdk.login.model;

import com.peldevik.sdk.common.entity.JsonEntity;

import org.json.JSONObject;

public class GenerateAccountResp implements JsonEntity {
    private static final String SHORT_NAME = "GenerateAccountResp";

    public static final String KEY_ACCOUNT_NAME = "a";
    /** The account name i.e the user name */
    public String accountName = "";

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public void parseJson(JSONObject myJason) {
        if (myJason != null) {
            // If that nested object is absent, accountName keeps its prior value (empty on a fresh
            // object). Within it, a missing "a" sets accountName to "".
            JSONObject subJson = (JSONObject) myJason.opt(getShortName());
            if (subJson != null) {
                accountName = subJson.optString(KEY_ACCOUNT_NAME, "");
            }
        }
    }

    @Override
    public String getShortName() {
        return SHORT_NAME;
    }
}
