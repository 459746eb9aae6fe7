/*
 * Reads key "a" from the JSON object it is given, stores it in the shared SdkConfig.gameName, and
 * turns SdkConfig.logEnabled on exactly when that value is non-empty. Unlike the parsers that look
 * up their short name, it reads "a" at the top level of its input, so the caller decides which
 * object is passed.
 */
package com.peldevik.sdk.login.model;

import com.peldevik.sdk.common.constant.SdkConfig;
import com.peldevik.sdk.common.entity.JsonEntity;

import org.json.JSONObject;

public class QqLoginConfig implements JsonEntity {
    /**
     * grammar of JSON is like: {"a":"111","b":"111111"}
     *
     */
    private final String shortName = "QqLoginConfig";

    public QqLoginConfig() {
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public void parseJson(JSONObject myJason) {
        if (myJason != null) {
            SdkConfig.gameName = myJason.optString("a", "");

            // optString with an empty default never returns null here, so a missing "a" stores ""
            // and sets logEnabled to false.
            if (SdkConfig.gameName == null || SdkConfig.gameName.equals("")) {
                SdkConfig.logEnabled = false;
            } else {
                SdkConfig.logEnabled = true;
            }
        }
    }

    @Override
    public String getShortName() {
        return shortName;
    }
}
