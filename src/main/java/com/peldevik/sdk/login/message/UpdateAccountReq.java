/*
 * Packs four constructor strings into an "UpdateAccount" request body with keys "a" to "d". It
 * only builds JSON and parses nothing.
 */
package com.peldevik.sdk.login.message;

import com.peldevik.sdk.common.entity.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAccountReq implements JsonEntity {

    public static final String SHORT_NAME = "UpdateAccount";
    /**
     * Key names do not follow field order: firstKey is "b" and secondKey is "a".
     */
    public final String firstKey = "b";
    public final String secondKey = "a";
    public final String thirdKey = "c";
    public final String fourthKey = "d";
    private String firstValue = "";
    private String secondValue = "";
    private String thirdValue = "";
    private String fourthValue = "";

    public UpdateAccountReq(String firstValue,String secondValue,String thirdValue,String fourthValue){
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.fourthValue = fourthValue;
    }
    @Override
    public String getShortName() {
        return SHORT_NAME;
    }

    @Override
    public JSONObject buildJson() {
        JSONObject jObj = null;
        try {
            jObj = new JSONObject();
            // The first constructor argument goes under "a" and the second under "b"; for example,
            // values ("u1","x",...) give {"a":"u1","b":"x",...}. A JSONException returns null
            // instead of a partial body.
            jObj.put(secondKey,firstValue);
            jObj.put(firstKey,secondValue);
            jObj.put(thirdKey, thirdValue);
            jObj.put(fourthKey,fourthValue);
        } catch (JSONException e) {
            e.printStackTrace();
            jObj = null;
        }
        return jObj;
    }

    @Override
    public void parseJson(JSONObject myJason) {

    }

}
