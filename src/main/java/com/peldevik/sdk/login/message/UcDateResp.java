/*
 * Reads a reply holding two integers, result "a" into code and status "b" into status. It is
 * receive-only, so buildJson returns null.
 */
package com.peldevik.sdk.login.message;

import com.peldevik.sdk.common.entity.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class UcDateResp implements JsonEntity {
    /** result */
    public int code = 0;
    public static final String KEY_FIRST = "a";
    /** status */
    public int status = 0;
    public static final String KEY_SECOND = "b";

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public void parseJson(JSONObject myJason) {
        if (myJason != null) {
            try {
                // getInt throws when a key is missing or not numeric. If "a" fails, neither field
                // changes; if only "b" fails, code is set while status keeps its old value (0 on a
                // fresh object).
                code = myJason.getInt(KEY_FIRST);
                status = myJason.getInt(KEY_SECOND);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getShortName() {
        return "UcDateResp";
    }
}
