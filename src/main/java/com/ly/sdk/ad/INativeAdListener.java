/*
 * Native ad load outcome: the ad data, or a failure code and message.
 */
package com.ly.sdk.ad;

/**
 * 原生广告加载回调
 */
public interface INativeAdListener {
    void onLoaded(NativeAdData data);

    void onFailed(int code, String msg);
}
