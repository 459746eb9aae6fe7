/*
 * Adds nothing to Result: parseJson only forwards non-null input to the base parser, so a null
 * object is ignored.
 */
package com.peldevik.sdk.login.model;

import com.peldevik.sdk.common.entity.Result;

import org.json.JSONObject;

/**
 * 
 * Simple login return info
 * 
 */
public class SimpleLoginResult extends Result
{
    @Override
    public void parseJson(JSONObject myJason)
    {
        if (myJason != null)
        {
            super.parseJson(myJason);
        }
    }
}
