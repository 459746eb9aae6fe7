/*
 * Runs Result's parsing on the envelope, then passes the same whole envelope to
 * GenerateAccountResp, which looks up its own nested object.
 */
package com.peldevik.sdk.login.model;

import com.peldevik.sdk.common.entity.Result;

import org.json.JSONObject;

public class GenerateAccountRespResult extends Result {
    public GenerateAccountResp generateAccountResp = new GenerateAccountResp();

    @Override
    public void parseJson(JSONObject myJason) {
        if (myJason != null) {
            super.parseJson(myJason);
            generateAccountResp.parseJson(myJason);
        }
    }
}
