package com.ly.sdk;

/**
 * 支付插件，由 LYPay 调用
 */
public interface IPay {
    boolean isSupportMethod(String method);

    void pay(PayParams data);
}
