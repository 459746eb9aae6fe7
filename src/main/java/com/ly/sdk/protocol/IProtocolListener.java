/*
 * Callback invoked when the user has agreed to the privacy protocol. The interface has no callback
 * for refusal.
 */
package com.ly.sdk.protocol;

/**
 * 用户同意隐私协议后回调
 */
public interface IProtocolListener {
    void onAgreed();
}
