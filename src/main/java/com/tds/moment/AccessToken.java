/*
 * Parses a JSON text into five public string fields named after its keys. Because optString is
 * used, a missing key gives an empty string, while text that is not a JSON object throws
 * JSONException from the constructor.
 */
package com.tds.moment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The TapTap MAC token, read from its JSON (kid, access_token, token_type, mac_key, mac_algorithm).
 */
public class AccessToken {
    public String kid;
    public String access_token;
    public String token_type;
    public String mac_key;
    public String mac_algorithm;

    public AccessToken(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        kid = object.optString("kid");
        access_token = object.optString("access_token");
        token_type = object.optString("token_type");
        mac_key = object.optString("mac_key");
        mac_algorithm = object.optString("mac_algorithm");
    }
}
