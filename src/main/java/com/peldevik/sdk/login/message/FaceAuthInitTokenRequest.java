/*
 * JsonEntity with short name "FaceAuthInitTokenReq" that writes the type int under "a" and the
 * string under "b"; parseJson does nothing.
 */
package com.peldevik.sdk.login.message;

import com.peldevik.sdk.common.entity.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * face auth init request
 */
public class FaceAuthInitTokenRequest implements JsonEntity {
    /**
     * Values intended for type; the constructor accepts any int without checking.
     */
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;

    public static final String KEY_FIRST = "a";
    public static final String KEY_SECOND = "b";

    /**
     * The TYPE_ONE default is always overwritten, since the only constructor sets type.
     */
    private int type = TYPE_ONE;
    private String value = null;

    public FaceAuthInitTokenRequest(int type, String value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public String getShortName() {
        return "FaceAuthInitTokenReq";
    }

    @Override
    public JSONObject buildJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put(KEY_FIRST, type);
            // A null value removes "b", so the object then holds only "a".
            jsonObject.put(KEY_SECOND, value);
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
