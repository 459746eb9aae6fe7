/*
 * Builds the "VerifyCode" request body with account under "a", email under "b" and an int flag
 * under "c". Unlike UserRegReq, it puts all three without checking for empty strings, and
 * parseJson ignores its input.
 */
package com.peldevik.sdk.login.message;

import com.peldevik.sdk.common.entity.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Register request info
 * 
 */
public class VerifyCodeReq implements JsonEntity
{
    /**
     * grammar of JSON is like: {"a":"111","b":"111111","c":1}
     *
     */
    public static final String SHORT_NAME = "VerifyCode";
    /**
     * These key constants are public and static, so other code can use the same names that
     * buildJson writes.
     */
    public static final String firstKey = "a";
    public static final String secondKey = "b";
    public static final String thirdKey = "c";

    private String firstValue = "";
    private String secondValue = "";
    private int thirdValue = 1;

    public VerifyCodeReq(String account,String email,int flag)
    {
        firstValue =account; // account
        secondValue = email;
        thirdValue = flag;
    }

    @Override
    public JSONObject buildJson()
    {
        JSONObject jObj = null;
        try
        {
            jObj = new JSONObject();
            jObj.put(firstKey,firstValue);
            jObj.put(secondKey,secondValue);
            jObj.put(thirdKey, thirdValue);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            // On a JSONException the partial object is dropped and null is returned.
            jObj = null;
        }
        return jObj;
    }

    @Override
    public void parseJson(JSONObject myJason)
    {

    }

    @Override
    public String getShortName()
    {
        return SHORT_NAME;
    }
}
