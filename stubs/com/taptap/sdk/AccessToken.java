// Stand-in for the TapTap login SDK's token (com.taptap.sdk.AccessToken).
package com.taptap.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/** A MAC token: kid, access_token, token_type, mac_key, mac_algorithm. */
public class AccessToken {
    public final String kid;
    public final String access_token;
    public final String token_type;
    public final String mac_key;
    public final String mac_algorithm;

    /**
     * This stub fixes token_type and mac_algorithm; the TapTap SDK reads both from the server's
     * token.
     */
    AccessToken(String kid, String accessToken, String macKey) {
        this.kid = kid;
        this.access_token = accessToken;
        this.token_type = "mac";
        this.mac_key = macKey;
        this.mac_algorithm = "hmac-sha-1";
    }

    public String toJsonString() {
        try {
            return new JSONObject().put("kid", kid).put("access_token", access_token).put("token_type", token_type)
                    .put("mac_key", mac_key).put("mac_algorithm", mac_algorithm).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
