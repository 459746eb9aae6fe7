/*
 * Builds the request body {"a": account} for the request named "UcDateReq". It is send-only, so
 * parseJson ignores its input.
 */
package com.peldevik.sdk.login.message;

import com.peldevik.sdk.common.entity.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class UcDateReq implements JsonEntity {
    public static final String KEY_ACCOUNT = "a";

    private String account;

    public UcDateReq(String account) {
        this.account = account;
    }

    @Override
    public JSONObject buildJson() {
        JSONObject jObj = null;
        try {
            jObj = new JSONObject();
            jObj.put(KEY_ACCOUNT, account);
        } catch (JSONException e) {
            e.printStackTrace();
            // Unlike ActivateReq, a failed put yields null here, so callers must handle a null
            // body.
            jObj = null;
        }
        return jObj;
    }

    @Override
    public void parseJson(JSONObject myJason) {

    }

    @Override
    public String getShortName() {
        return "UcDateReq";
    }
}
