// Stand-in for the TapTap login SDK's inter-SDK service "TapLogin" (com.taptap.sdk.IscTapLoginService).
package com.taptap.sdk;

import android.app.Activity;
import android.content.Intent;

import com.tds.common.reactor.Observable;
import com.tds.common.reactor.exceptions.FlowException;

import org.json.JSONObject;

/** Reached as IscServiceManager.service("TapLogin").method(name).call(...). */
public class IscTapLoginService {

    /** The token as JSON (kid, access_token, token_type, mac_key, mac_algorithm), or null. */
    public static String currentAccessToken() {
        AccessToken token = TapLoginHelper.currentAccessToken;
        return token == null ? null : token.toJsonString();
    }

    /** The profile as JSON ("openid", "name"), or null. */
    public static String currentProfile() {
        Profile profile = TapLoginHelper.currentProfile;
        return profile == null ? null : profile.toJsonString();
    }

    /** Signs in; the Intent carries the token JSON as extra "token". */
    public static Observable<Intent> login(Activity activity, String loginVersion, String[] permissions) {
        AccessToken token = TapLoginHelper.signIn();
        if (token == null) {
            return Observable.error(new FlowException(-1, "TapLoginHelper.init was not called"));
        }
        Intent intent = new Intent();
        intent.putExtra("token", token.toJsonString());
        return Observable.just(intent);
    }

    /** A server answer that rejects the token ends the sign-in. */
    public static void handleLoginError(String response) {
        if (response == null) return;
        try {
            JSONObject json = new JSONObject(response);
            JSONObject data = json.optJSONObject("data");
            String error = data != null ? data.optString("error") : json.optString("error");
            if ("invalid_token".equals(error) || "access_denied".equals(error)) {
                TapLoginHelper.logout();
            }
        } catch (Exception ignored) {
            // not JSON: nothing to act on
        }
    }
}
