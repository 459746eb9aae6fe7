/*
 * Copies keys "a" and "b" of the given JSON object into the shared SdkConfig.loginUrl and
 * SdkConfig.registerUrl, then sets SdkConfig.payEnabled from the first alone: true when it is
 * non-empty. Like the other config parsers here, it reads the top level of the object it gets.
 */
package com.peldevik.sdk.login.model;

import com.peldevik.sdk.common.constant.SdkConfig;
import com.peldevik.sdk.common.entity.JsonEntity;

import org.json.JSONObject;

public class WeixinLoginConfig implements JsonEntity
{
    private final String shortName = "WeixinLoginConfig";

    public WeixinLoginConfig()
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
            SdkConfig.loginUrl = myJason.optString("a", "");
            SdkConfig.registerUrl = myJason.optString("b", "");

            // registerUrl has no effect on the flag; for example, "a" missing and "b" set still
            // leaves payEnabled false.
            if (SdkConfig.loginUrl == null || SdkConfig.loginUrl.equals(""))
            {
                SdkConfig.payEnabled = false;
            }
            else
            {
                SdkConfig.payEnabled = true;
            }
        }
    }

    @Override
    public String getShortName()
    {
        return shortName;
    }

}
