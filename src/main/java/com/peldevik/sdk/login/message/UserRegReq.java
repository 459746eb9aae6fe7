/*
 * Builds the "UserReg" request body from account, password, email, nickname and an int sex. Any
 * string field that is null or empty is left out, while the sex value is always sent.
 */
package com.peldevik.sdk.login.message;

import com.peldevik.sdk.common.entity.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Register request info
 * 
 */
public class UserRegReq implements JsonEntity
{
    public static final String SHORT_NAME = "UserReg";
    private final String firstKey = "a";
    private final String secondKey = "b";
    private final String thirdKey = "c";
    private final String fourthKey = "d";
    private final String fifthKey = "e";

    private String firstValue = "";
    private String secondValue = "";
    private String thirdValue = "";
    private String fourthValue = "";
    private int fifthValue = 1;

    /**
     * Argument order is account, password, email, nickname, sex, and they map to keys "a" through
     * "e" in that order.
     */
    public UserRegReq(String account,String password,String email,String nickname,int sex)
    {
        firstValue =account; // account
        secondValue = password;
        thirdValue = email;
        fifthValue = sex;//sex
        fourthValue = nickname;
    }

    @Override
    public JSONObject buildJson()
    {
        JSONObject jObj = null;
        try
        {
            jObj = new JSONObject();
            // Each string key is added only when its value is non-null and non-empty. For example,
            // email "" and nickname "bob" give a body with "a", "b", "d" and "e" but no "c".
            if(firstValue!=null &&!"".equals(firstValue)){
                jObj.put(firstKey,firstValue);
            }
            if(secondValue!=null &&!"".equals(secondValue)){
                jObj.put(secondKey,secondValue);
            }

            if(thirdValue!=null &&!"".equals(thirdValue)){
                jObj.put(thirdKey,thirdValue);
            }
            if(fourthValue!=null &&!"".equals(fourthValue)){
                jObj.put(fourthKey,fourthValue);
            }
            // Sex is put unconditionally, so "e" is the one key present in every body this method
            // returns.
            jObj.put(fifthKey, fifthValue);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            // A JSONException discards the partial object and returns null.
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
