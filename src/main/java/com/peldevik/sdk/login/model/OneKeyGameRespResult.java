/*
 * Parses a one-key game login reply: Result's own fields first, then OneKeyGameResp, SessionPrefs
 * and LoginConfig, each reading the same full envelope. OneKeyGameResp finds its data in a nested
 * object keyed by its short name, and nothing here splits the envelope for the others.
 */
package com.peldevik.sdk.login.model;

import com.peldevik.sdk.common.entity.LoginConfig;
import com.peldevik.sdk.common.entity.Result;
import com.peldevik.sdk.common.entity.SessionPrefs;

import org.json.JSONObject;

public class OneKeyGameRespResult extends Result {
    public SessionPrefs sessionPrefs = new SessionPrefs();
    public OneKeyGameResp oneKeyGameResp = new OneKeyGameResp();
    public LoginConfig loginConfig = new LoginConfig();

    @Override
    public void parseJson(JSONObject myJason) {
        if (myJason != null) {
            super.parseJson(myJason);
            oneKeyGameResp.parseJson(myJason);
            sessionPrefs.parseJson(myJason);
            loginConfig.parseJson(myJason);
        }
    }

}
