/*
 * JsonEntity named "CancellationAccountSubmit" that writes its two constructor strings under "a"
 * and "b"; parseJson ignores its input.
 */
package com.peldevik.sdk.login.message;

import com.peldevik.sdk.common.entity.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class CancellationAccountSubmitEntity implements JsonEntity {

    //提交注销申请
    public static final String KEY_FIRST = "a";
    public static final String KEY_SECOND = "b";

    /**
     * These have no defaults, so a null argument stays null, and putting null removes the key from
     * the built object.
     */
    private String firstValue;
    private String secondValue;

    public CancellationAccountSubmitEntity(String value1,String value2){
        this.firstValue = value1;
        this.secondValue = value2;
    }

    @Override
    public String getShortName() {
        return "CancellationAccountSubmit";
    }

    @Override
    public JSONObject buildJson() {
        JSONObject jsonObject  = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put(KEY_FIRST,firstValue);
            jsonObject.put(KEY_SECOND,secondValue);
        } catch (JSONException e) {
            e.printStackTrace();
            // On JSONException the caller gets null, not a partial object.
            jsonObject = null;
        }
        return jsonObject;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {

    }
}
