package com.tormerel.jtlyanalyticsV2.utils;

/**
 * The same hosts, server type and point path as the old plugin.Config, plus the device-id path.
 */
public class Config extends com.tormerel.jtlyanalytics.plugin.Config {

    public static String DEVICE_ID_PATH = "/track/sdk/client/deviceId";

    public static String getDeviceIDPath() {
        return HOST + DEVICE_ID_PATH;
    }
}
