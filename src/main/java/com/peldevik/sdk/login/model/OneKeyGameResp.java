/*
 * Reads app id, game id, token, timestamp and sign from keys "a" to "e" of the nested object
 * stored under "OneKeyGameResp" in a reply envelope. It then logs the timestamp and sign through
 * Logger2, and only parses, since buildJson returns null.
 */
package com.peldevik.sdk.login.model;

import com.peldevik.sdk.common.entity.JsonEntity;
import com.peldevik.sdk.common.util.Logger2;

import org.json.JSONObject;

public class OneKeyGameResp implements JsonEntity {
    private static final String SHORT_NAME = "OneKeyGameResp";

    private final String appIdKey = "a";
    private final String gameIdKey = "b";
    private final String tokenKey = "c";
    private final String timestampKey = "d";
    private final String signKey = "e";

    /** The app id */
    public String appId = "";

    /** The game id */
    public String gameId = "";

    /** The token */
    public String token = "";

    /**
     * Read with optLong, so a missing or unparsable "d" leaves 0.
     */
    public long timestamp = 0;

    public String sign = "";

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public void parseJson(JSONObject myJason) {
        if (myJason != null) {
            JSONObject subJson = (JSONObject) myJason.opt(getShortName());
            // If the nested object is absent, no field changes and nothing is logged. Missing keys
            // inside it become "" or 0.
            if (subJson != null) {
                gameId = subJson.optString(gameIdKey, "");
                appId = subJson.optString(appIdKey, "");
                token = subJson.optString(tokenKey, "");
                timestamp = subJson.optLong(timestampKey, 0);
                sign = subJson.optString(signKey, "");

                Logger2.log("OneKeyGameRespResult - " +
                        ",timestamp=" + timestamp +
                        ",sign=" + sign);
            }
        }
    }

    @Override
    public String getShortName() {
        return SHORT_NAME;
    }

}
