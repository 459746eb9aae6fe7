/*
 * Holds one string read from the "a" field of a JSON object, which PayConfirmPresenter uses as a
 * payment page URL.
 */
package com.peldevik.sdk.pay.extra;

import com.peldevik.sdk.common.entity.JsonEntity;

import org.json.JSONObject;

public class ExtraInfo implements JsonEntity {

    private final String key = "a";
    private String value = "";

    public String getValue() {
        return value;
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return "";
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }

        // A missing field yields the "" fallback, so getValue never returns null.
        value = json.optString(key, "");
    }
}
