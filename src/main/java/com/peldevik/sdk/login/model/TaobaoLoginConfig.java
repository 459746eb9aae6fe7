/*
 * Reads field "a" of a config object into SdkConfig.payUrl and sets SdkConfig.autoLoginEnabled
 * from whether that value is non-empty.
 */
package com.peldevik.sdk.login.model;

import com.peldevik.sdk.common.constant.SdkConfig;
import com.peldevik.sdk.common.entity.JsonEntity;

import org.json.JSONObject;

public class TaobaoLoginConfig implements JsonEntity {
    private final String configName = "taobaoLoginConfig";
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
            SdkConfig.payUrl = json.optString("a", "");
            // optString with a "" default cannot return null, so a missing or empty value disables
            // the flag and any non-empty value enables it.
            if (SdkConfig.payUrl == null || SdkConfig.payUrl.equals("")) {
                SdkConfig.autoLoginEnabled = false;
            } else {
                SdkConfig.autoLoginEnabled = true;
            }
        }
    }
}
