/*
 * Base class for user plugins: each operation is a no-op, the query methods return 0 or an empty
 * string, and showProtocol accepts at once. isSupportMethod is left abstract for subclasses.
 */
package com.ly.sdk;

import android.app.Activity;

import com.ly.sdk.protocol.IProtocolListener;

/**
 * IUser 的默认实现，插件按需覆盖；未覆盖的 showProtocol 直接视为已同意
 */
public abstract class LYUserAdapter implements IUser {
    @Override
    public void login() {
    }

    @Override
    public void switchLogin() {
    }

    @Override
    public void logout() {
    }

    @Override
    public void exit() {
    }

    @Override
    public void submitExtraData(UserExtraData extraData) {
    }

    @Override
    public void realNameRegister() {
    }

    @Override
    public void queryAntiAddiction() {
    }

    @Override
    public int supportGameLimmitType() {
        return 0;
    }

    @Override
    public void showServicer() {
    }

    @Override
    public String getOAIDParams() {
        return "";
    }

    @Override
    public void showProtocol(Activity activity, IProtocolListener listener) {
        // Calls onAgreed synchronously before returning, so a caller waiting for consent proceeds
        // immediately. The listener must be non-null.
        listener.onAgreed();
    }
}
