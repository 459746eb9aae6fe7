/*
 * Wraps the optional TapTap login SDK. tapTapLoginInit starts it when a client id is given, and
 * tapTapLogin and tapTapLogout do nothing until then or when the SDK classes are not present.
 * Login uses the current TapTap Profile if there is one; otherwise it starts TapTap's own login,
 * whose success callback calls cmgeSdkLogin. That method sends the profile's openid to
 * CmgeLoginManager and reports the result to the LoginActivity.
 */
package com.peldevik.sdk.login.thirdparty;

import android.content.Context;
import android.text.TextUtils;

import com.peldevik.sdk.LoginResult;
import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.login.LoginActivity;
import com.peldevik.sdk.login.helper.CmgeLoginManager;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.AccountGlobalError;
import com.taptap.sdk.Profile;
import com.taptap.sdk.TapLoginHelper;
import com.tds.TdsConfig;
import com.tds.TdsInitializer;

public class TapTapLoginView {

    /**
     * Set only by tapTapLoginInit; stays false when the client id is empty or the SDK is not
     * present.
     */
    private static boolean isTapTapInit = false;

    /**
     * Does nothing without a profile, and an empty openid restarts TapTap login. The callback
     * ignores success and decides only on whether result is null.
     */
    private static void cmgeSdkLogin(final LoginActivity activity) {
        Profile profile = Profile.getCurrentProfile();
        if (profile != null) {
            String openId = profile.getOpenid();
            if (TextUtils.isEmpty(openId)) {
                TapLoginHelper.startTapLogin(activity, "public_profile");
            } else {
                CmgeLoginManager.loginByCredentials(activity,false, 17, new CmgeLoginManager.LoginCallback() {
                    @Override
                    public void call(LoginResult result, int activateType, boolean success, String errString) {
                        activity.cancelWaitingDialog();
                        if(result!=null) {
                            LoginActivity.notifyLoginSucceeded(activity, result, activateType);
                        }else{
                            activity.showToastMsg(errString);
                        }
                    }
                }, openId, "");
            }
        }
    }

    /**
     * Checks by reflection so that a build without the TapTap SDK can still call these methods and
     * have them do nothing.
     */
    private static boolean isSupportTapTapLoginSDK() {
        try {
            Class.forName("com.tds.TdsInitializer");
            return true;
        } catch (ClassNotFoundException e) {
            Logger2.log("TapTap Login UnSupport");
        }
        return false;
    }

    /**
     * The result callback is registered after login starts, and each call registers a new one
     * bound to this activity.
     */
    public static void tapTapLogin(LoginActivity activity) {
        if (isSupportTapTapLoginSDK() && isTapTapInit) {
            if (Profile.getCurrentProfile() != null) {
                cmgeSdkLogin(activity);
            } else {
                TapLoginHelper.startTapLogin(activity, "public_profile");
            }
            tapTapLoginRegisterCallBack(activity);
        }
    }

    public static void tapTapLoginInit(Context context, String tapTapClientId) {
        if (!TextUtils.isEmpty(tapTapClientId) && isSupportTapTapLoginSDK()) {
            TdsConfig config = new TdsConfig.Builder()
                    .appContext(context)
                    .clientId(tapTapClientId)
                    .build();
            // TdsInitializer 初始化
            TdsInitializer.init(config);
            Logger2.log("TapTap tapTapLoginInit success");
            isTapTapInit = true;
        }
    }

    private static void tapTapLoginRegisterCallBack(final LoginActivity activity) {
        // onLoginCancel only closes the dialog, and onLoginError also shows the SDK message.
        // onLoginSuccess ignores the token, because cmgeSdkLogin reads the current Profile
        // instead.
        TapLoginHelper.registerLoginCallback(new TapLoginHelper.TapLoginResultCallback() {
            @Override
            public void onLoginCancel() {
                activity.cancelWaitingDialog();
            }

            @Override
            public void onLoginError(AccountGlobalError accountGlobalError) {
                activity.showToastMsg(accountGlobalError.getMessage());
                Logger2.log("TapTap 登录失败" + accountGlobalError.getError() + " msg=" + accountGlobalError.getMessage());
                activity.cancelWaitingDialog();
            }

            @Override
            public void onLoginSuccess(AccessToken accessToken) {
                Logger2.log("TapTap 登录成功");
                cmgeSdkLogin(activity);
            }
        });
    }

    public static void tapTapLogout() {
        // Logout needs the same conditions as login, so before init it does nothing.
        if (isSupportTapTapLoginSDK() && isTapTapInit) {
            Logger2.log("TapTap Logout..");
            TapLoginHelper.logout();
        }
    }
}
