/*
 * Builds the "UpdatePwd" request body from uid, salt, new password, old password and an int alter
 * type, written under keys "a" to "e" in that order. parseJson does nothing.
 */
package com.peldevik.sdk.login.message;

import com.peldevik.sdk.common.entity.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request body of User alter Password
 * 
 */
public class UpdatePwdReq implements JsonEntity
{
    public static final String SHORT_NAME = "UpdatePwd";
    public final String firstKey = "a";
    public final String secondKey = "b";
    public final String thirdKey = "c";
    public final String fourthKey = "d";
    public final String fifthKey = "e";

    private String firstValue = "";
    private String secondValue = "";
    private String thirdValue = "";
    private String fourthValue = "";
    /**
     * Defaults to 1, but the constructor always overwrites it with alter_type.
     */
    private int fifthValue = 1;

    public UpdatePwdReq(String uid,String salt,String new_pwd,String old_pwd,int alter_type)
    {
        firstValue = uid;
        secondValue = salt;
        thirdValue = new_pwd; // newPwd
        fourthValue = old_pwd; // oldPwd
        fifthValue = alter_type;
    }

    @Override
    public JSONObject buildJson()
    {
        JSONObject jObj = null;
        try
        {
            jObj = new JSONObject();
            // All five keys are put on every call. A JSONException discards the partial object and
            // returns null.
            jObj.put(firstKey,firstValue);
            jObj.put(secondKey,secondValue);
            jObj.put(thirdKey,thirdValue);
            jObj.put(fourthKey,fourthValue);
            jObj.put(fifthKey,fifthValue);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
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
