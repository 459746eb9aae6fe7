/*
 * Copies field "a" of a config object into SdkConfig.supportUrl and enables
 * SdkConfig.autoRefreshEnabled only when that value is non-empty.
 */
package com.peldevik.sdk.login.model;

import android.text.TextUtils;

import com.peldevik.sdk.common.constant.SdkConfig;
import com.peldevik.sdk.common.entity.JsonEntity;

import org.json.JSONObject;

public class TapTapLoginConfig implements JsonEntity {
    private final String configName = "tapTapLoginConfig";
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
        // A null object leaves both static fields unchanged.
        if (json != null) {
            SdkConfig.supportUrl = json.optString("a", "");
            // TextUtils.isEmpty treats both null and "" as empty, so a missing "a" turns the flag
            // off.
            SdkConfig.autoRefreshEnabled = !TextUtils.isEmpty(SdkConfig.supportUrl);
        }
    }
}
