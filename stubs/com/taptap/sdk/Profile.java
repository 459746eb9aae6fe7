// Stand-in for the TapTap login SDK's user profile (com.taptap.sdk.Profile).
package com.taptap.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/** The signed-in user; null while nobody is signed in. */
public class Profile {
    private final String openid;
    private final String name;

    Profile(String openid, String name) {
        this.openid = openid;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return TapLoginHelper.currentProfile;
    }

    public String getOpenid() {
        return openid;
    }

    public String getName() {
        return name;
    }

    public String toJsonString() {
        try {
            return new JSONObject().put("openid", openid).put("name", name).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
