/*
 * Parses a login reply that may carry a verification code. Result's fields go first, then
 * LoginVerifyCode and SessionPrefs, each given the whole envelope to search for its own data, and
 * null input is ignored.
 */
package com.peldevik.sdk.login.model;

import com.peldevik.sdk.common.entity.Result;
import com.peldevik.sdk.common.entity.SessionPrefs;

import org.json.JSONObject;

public class LoginResultWithVerify extends Result {
    public LoginVerifyCode loginVerifyCode = new LoginVerifyCode();
    public SessionPrefs sessionPrefs = new SessionPrefs();

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            super.parseJson(jsonObject);
            loginVerifyCode.parseJson(jsonObject);
            sessionPrefs.parseJson(jsonObject);
        }
    }
}
