package com.ly.sdk.ad;

/**
 * 原生广告数据
 */
public class NativeAdData {
}
