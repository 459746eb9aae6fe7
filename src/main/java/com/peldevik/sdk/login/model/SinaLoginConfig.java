/*
 * Stores key "a" of the given JSON object in the shared SdkConfig.appSecret and sets
 * SdkConfig.realNameEnabled from it: true when the value is non-empty, false otherwise. Like
 * QqLoginConfig, it reads the top level of whatever object it receives.
 */
package com.peldevik.sdk.login.model;

import com.peldevik.sdk.common.constant.SdkConfig;
import com.peldevik.sdk.common.entity.JsonEntity;

import org.json.JSONObject;

public class SinaLoginConfig implements JsonEntity
{
    private final String shortName = "SinaLoginConfig";

    public SinaLoginConfig()
    {
    }

    @Override
    public JSONObject buildJson()
    {
        return null;
    }

    @Override
    public void parseJson(JSONObject myJason)
    {
        if (myJason != null)
        {
            // A missing "a" yields "", which writes an empty appSecret and turns realNameEnabled
            // off; every call overwrites both values.
            SdkConfig.appSecret = myJason.optString("a", "");

            if (SdkConfig.appSecret == null || SdkConfig.appSecret.equals(""))
            {
                SdkConfig.realNameEnabled = false;
            }
            else
            {
                SdkConfig.realNameEnabled = true;
            }
        }
    }

    @Override
    public String getShortName()
    {
        return shortName;
    }

}
