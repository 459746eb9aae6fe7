/*
 * Stand-in for com.tencent.tauth.IUiListener (QQ connect SDK), which no registry serves.
 * Only the members the project calls.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
