/*
 * JsonEntity with short name "KickAddictionUserReq" that writes a single int under "a" (5 builds
 * {"a":5}); parseJson ignores its input.
 */
package com.peldevik.sdk.login.message;

import com.peldevik.sdk.common.entity.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class KickAddictionUserEntity implements JsonEntity {

    public static final String KEY_FIRST = "a";

    private int value;

    public KickAddictionUserEntity(int value) {
        this.value = value;
    }

    @Override
    public String getShortName() {
        return "KickAddictionUserReq";
    }

    @Override
    public JSONObject buildJson() {
        JSONObject jsonObject  = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put(KEY_FIRST,value);
        } catch (JSONException e) {
            e.printStackTrace();
            // null is returned on JSONException instead of a partial object.
            jsonObject = null;
        }
        return jsonObject;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {

    }
}
