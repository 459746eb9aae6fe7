/*
 * Reads three strings from the JSON object it is given. "a" and "b" go into the shared
 * SdkConfig.pendingOrderId and SdkConfig.pendingRemark, and "c" goes into gamInitValue.
 */
package com.peldevik.sdk.login.model;

import com.peldevik.sdk.common.constant.SdkConfig;
import com.peldevik.sdk.common.entity.JsonEntity;

import org.json.JSONObject;

public class GamInitParameterResp implements JsonEntity
{
    private final String shortName = "GamInitParameter";

    public String gamInitValue;

    public GamInitParameterResp()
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
            // Each call overwrites both SdkConfig values; a key absent from the JSON resets its
            // value to an empty string.
            SdkConfig.pendingOrderId = myJason.optString("a", "");
            SdkConfig.pendingRemark = myJason.optString("b", "");
            gamInitValue = myJason.optString("c", "");
        }
    }

    @Override
    public String getShortName()
    {
        return shortName;
    }

}
