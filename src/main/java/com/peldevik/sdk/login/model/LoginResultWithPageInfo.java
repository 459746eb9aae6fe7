/*
 * Same two-step parse as LoginResultWithPage: Result fields come from the envelope first, then
 * SessionPrefs reads that same object, and null input is ignored.
 */
package com.peldevik.sdk.login.model;

import com.peldevik.sdk.common.entity.Result;
import com.peldevik.sdk.common.entity.SessionPrefs;

import org.json.JSONObject;

public class LoginResultWithPageInfo extends Result
{
    public SessionPrefs sessionPrefs = new SessionPrefs();

    @Override
    public void parseJson(JSONObject myJason)
    {
        if (myJason != null)
        {
            super.parseJson(myJason);
            sessionPrefs.parseJson(myJason);
        }
    }
}
