// Stand-in for the TapTap login SDK (com.taptap.sdk.TapLoginHelper): a sign-in that answers through the
// caller's callback with a plain token and profile made from the client id.
package com.taptap.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tds.common.isc.IscServiceManager;

/**
 * init registers the "TapLogin" inter-SDK service. startTapLogin signs in at once and answers
 * on the main looper, so a callback registered right after the call still gets the answer.
 */
public class TapLoginHelper {
    static String clientId;
    static volatile AccessToken currentAccessToken;
    static volatile Profile currentProfile;
    private static TapLoginResultCallback loginCallback;

    public interface TapLoginResultCallback {
        void onLoginSuccess(AccessToken accessToken);

        void onLoginCancel();

        void onLoginError(AccountGlobalError error);
    }

    public static void init(Context context, String clientId) {
        TapLoginHelper.clientId = clientId;
        IscServiceManager.register("TapLogin", IscTapLoginService.class);
    }

    public static void registerLoginCallback(TapLoginResultCallback callback) {
        loginCallback = callback;
    }

    public static void startTapLogin(Activity activity, String... permissions) {
        final AccessToken token = signIn();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TapLoginResultCallback callback = loginCallback;
                if (callback == null) return;
                if (token == null) {
                    callback.onLoginError(new AccountGlobalError("not_initialized", "TapLoginHelper.init was not called"));
                } else {
                    callback.onLoginSuccess(token);
                }
            }
        });
    }

    /** Signs in with the token and profile made from the client id; null before init. */
    static synchronized AccessToken signIn() {
        if (clientId == null) return null;
        currentAccessToken = new AccessToken("kid_" + clientId, "token_" + clientId, "mackey_" + clientId);
        currentProfile = new Profile("openid_" + clientId, "TapTap_" + clientId);
        return currentAccessToken;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static synchronized void logout() {
        currentAccessToken = null;
        currentProfile = null;
    }
}
