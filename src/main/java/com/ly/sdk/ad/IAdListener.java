/*
 * Callbacks for banner, popup and splash ads; a failure carries a code and message.
 */
package com.ly.sdk.ad;

/**
 * 广告回调（横幅、插屏、开屏）
 */
public interface IAdListener {
    void onLoaded();

    void onShow();

    void onClicked();

    void onClosed();

    void onFailed(int code, String msg);
}
