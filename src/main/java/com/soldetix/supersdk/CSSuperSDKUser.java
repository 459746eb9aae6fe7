/*
 * Adapts the host's user-plugin interface to the CSSuperSDKSDK singleton: building the adapter
 * runs initSDK with the given activity, which opens the privacy dialog, and each supported call
 * then forwards to the singleton, mostly passing that stored activity.
 */
package com.soldetix.supersdk;

import android.app.Activity;

import com.ly.sdk.LYSDK;
import com.ly.sdk.LYUserAdapter;
import com.ly.sdk.UserExtraData;
import com.ly.sdk.protocol.IProtocolListener;
import com.ly.sdk.utils.Arrays;

public class CSSuperSDKUser extends LYUserAdapter {

    /**
     * isSupportMethod answers only for these ten names, e.g. "pay" is not listed here.
     */
    private String[] supportedMethods = {"login", "exit", "submitExtraData", "logout", "switchLogin",
            "realNameRegister", "queryAntiAddiction", "showServicer","getOAIDParams","showProtocol"};

    private Activity context;

    /**
     * Construction starts channel initialisation at once, so this must be the first call before
     * any login.
     */
    public CSSuperSDKUser(Activity context) {
        this.context = context;
        CSSuperSDKSDK.getInstance().initSDK(context, LYSDK.getInstance().getSDKParams());
    }

    @Override
    public boolean isSupportMethod(String method) {
        return Arrays.contain(supportedMethods, method);
    }

    @Override
    public void login() {
        CSSuperSDKSDK.getInstance().login(context);
    }

    @Override
    public void exit() {
        CSSuperSDKSDK.getInstance().exit(context);
    }

    @Override
    public void submitExtraData(UserExtraData extraData) {
        CSSuperSDKSDK.getInstance().submitExtraData(extraData);
    }

    @Override
    public void switchLogin() {
        CSSuperSDKSDK.getInstance().switchLogin();
    }

    @Override
    public void logout() {
        CSSuperSDKSDK.getInstance().logout();
    }


    @Override
    public void realNameRegister() {
        // Delegates to callRealName, so the answer comes from the saved real-name info, not from
        // the anti-addiction flag.
        CSSuperSDKSDK.getInstance().callRealName();
    }

    @Override
    public void queryAntiAddiction() {
        CSSuperSDKSDK.getInstance().checkRealName();
    }

    @Override
    public int supportGameLimmitType() {
        // Always 0, whatever the login state is.
        return 0;
    }

    @Override
    public void showServicer() {
        CSSuperSDKSDK.getInstance().showServicer();
    }

    @Override
    public String getOAIDParams() {
        return  CSSuperSDKSDK.getInstance().getOaidParams(context);
    }

    @Override
    public void showProtocol(Activity activity, IProtocolListener listener) {
        CSSuperSDKSDK.getInstance().showProtocol(activity, listener);
    }
}
