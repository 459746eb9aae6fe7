/*
 * Stand-in for com.tencent.tauth.DefaultUiListener (QQ connect SDK), which no registry serves:
 * an IUiListener whose methods do nothing until overridden.
 */
package com.tencent.tauth;

public class DefaultUiListener implements IUiListener {
    @Override
    public void onComplete(Object response) {
    }

    @Override
    public void onError(UiError error) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onWarning(int code) {
    }
}
