/*
 * JsonEntity named "CheckUserStatus" that both reads and writes keys "a", "b" and "c". Without
 * parseJson, buildJson yields {"a":"","b":0}, because message starts null and putting null drops
 * "c". After parseJson, buildJson writes the parsed values back.
 */
package com.peldevik.sdk.login.message;

import com.peldevik.sdk.common.entity.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUserStatusEntity implements JsonEntity {

    public static final String SHORT_NAME = "CheckUserStatus";

    public static final String KEY_FIRST = "a";
    public static final String KEY_SECOND = "b";
    public static final String KEY_THIRD = "c";
    private String firstValue = "";
    private int status;
    private String message;

    @Override
    public String getShortName() {
        return SHORT_NAME;
    }

    @Override
    public JSONObject buildJson() {
        JSONObject jsonObject  = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put(KEY_FIRST,firstValue);
            jsonObject.put(KEY_SECOND,status);
            jsonObject.put(KEY_THIRD,message);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        // A null argument leaves all three fields unchanged.
        if (jsonObject != null) {
            try {
                // A missing key or a JSON null gives null for the strings and -1 for status, so -1
                // marks an absent status and stays distinct from 0.
                this.firstValue = jsonObject.isNull(KEY_FIRST) ? null : jsonObject.getString(KEY_FIRST);
                this.status = jsonObject.isNull(KEY_SECOND) ? -1 : jsonObject.getInt(KEY_SECOND);
                this.message = jsonObject.isNull(KEY_THIRD) ? null : jsonObject.getString(KEY_THIRD);
            } catch (JSONException e) {
                // Fields are assigned in order, so if "b" holds non-numeric text, getInt throws;
                // firstValue keeps its new value and message keeps its old one.
                e.printStackTrace();
            }
        }
    }

}
