/*
 * JsonEntity with short name "ProtocolIdentifyReq" that maps a boolean to 1 or 0 under "a", so
 * true builds {"a":1}; parseJson reads nothing.
 */
package com.peldevik.sdk.login.message;

import com.peldevik.sdk.common.entity.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolIdentifyEntity implements JsonEntity {

    /**
     * An instance field, not a constant, but nothing here reassigns it.
     */
    private String keyName = "a";
    /**
     * Always 0 or 1, because the constructor sets it only from the boolean.
     */
    private int value = 0;

    public ProtocolIdentifyEntity(boolean isChecked) {
        if (isChecked) {
            this.value = 1;

        } else {
            this.value = 0;
        }
    }

    @Override
    public String getShortName() {
        return "ProtocolIdentifyReq";
    }

    @Override
    public JSONObject buildJson() {
        JSONObject jsonObject  = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put(keyName,this.value);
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
