/*
 * JsonEntity with short name "FaceAuthCheckResultReq" that writes an int under "a" and a string
 * under "b"; parseJson reads nothing.
 */
package com.peldevik.sdk.login.message;

import com.peldevik.sdk.common.entity.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * face auth check result entity
 */
public class FaceAuthCheckResultEntity implements JsonEntity {
    public static final String KEY_FIRST = "a";
    public static final String KEY_SECOND = "b";

    /**
     * The constructor always replaces these initial values.
     */
    private int firstValue = 0;
    private String secondValue = null;

    public FaceAuthCheckResultEntity(int value1, String value2){
        this.firstValue = value1;
        this.secondValue = value2;
    }

    @Override
    public String getShortName() { return "FaceAuthCheckResultReq"; }

    @Override
    public JSONObject buildJson() {
        JSONObject jsonObject  = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put(KEY_FIRST,firstValue);
            // If secondValue is null, putting it removes "b", so the object holds only "a".
            jsonObject.put(KEY_SECOND,secondValue);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {

    }
}
