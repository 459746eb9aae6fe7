/*
 * JsonEntity named "ChargeDetail" that writes three ints under "a", "b" and "c". The constructor
 * sets only the first and third, so "b" is 6 for every instance; for example, (2, 10) builds
 * {"a":2,"b":6,"c":10}.
 */
package com.peldevik.sdk.login.message;

import com.peldevik.sdk.common.entity.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeDetailEntity implements JsonEntity {
    public static final String KEY_FIRST = "a";
    public static final String KEY_SECOND = "b";
    public static final String KEY_THIRD = "c";

    /**
     * The initial values 1 and 0 are always overwritten by the constructor; only secondValue keeps
     * its initial value.
     */
    private int firstValue = 1;
    private int secondValue = 6;
    private int thirdValue = 0;

    public ChargeDetailEntity(int value1,int value3) {
        this.firstValue = value1;
        this.thirdValue = value3;
    }

    @Override
    public String getShortName() {
        return "ChargeDetail";
    }

    @Override
    public JSONObject buildJson() {
        JSONObject jsonObject  = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put(KEY_FIRST,firstValue);
            jsonObject.put(KEY_SECOND,secondValue);
            jsonObject.put(KEY_THIRD,thirdValue);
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
