/*
 * Two public, mutable static strings holding the SDK version name and build number.
 */
package com.ly.sdk.utils;

/**
 * LYSDK版本信息
 */
public class SdkInfo {
    public static String sdkVersion = "1.0.0";
    public static String SDK_BUILD_VERSION = "1";
}
