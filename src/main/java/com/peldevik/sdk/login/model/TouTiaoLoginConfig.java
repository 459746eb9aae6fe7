/*
 * Copies fields "a", "b" and "c" of a config object into three SdkConfig URL fields and "d" into
 * SdkConfig.environmentMode.
 */
package com.peldevik.sdk.login.model;

import com.peldevik.sdk.common.constant.SdkConfig;
import com.peldevik.sdk.common.entity.JsonEntity;

import org.json.JSONObject;

public class TouTiaoLoginConfig implements JsonEntity {
    private final String configName = "TouTiaoLoginConfig";
    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return configName;
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json != null) {
            // Missing keys overwrite the fields with "" rather than keeping earlier values, and a
            // missing "d" resets environmentMode to 1.
            SdkConfig.updateUrl = json.optString("a", "");
            SdkConfig.cdnUrl = json.optString("b", "");
            SdkConfig.statUrl = json.optString("c", "");
            SdkConfig.environmentMode = json.optInt("d", 1);
        }
    }
}
