package com.tormerel.jtlyanalyticsV2.utils;

/**
 * The same hosts, server type and point path as the old plugin.Config, plus the device-id path.
 * The server type is V2's own (the channel layer sets U8), so the old package keeps the type its
 * caller set (GP) in the events it sends; the hosts stay shared.
 */
public class Config extends com.tormerel.jtlyanalytics.plugin.Config {

    public static String SDKSERVERTYPE = "GP";

    public static String DEVICE_ID_PATH = "/track/sdk/client/deviceId";

    public static void setSdkServerType(String sdkServerTypeStr) {
        String old = com.tormerel.jtlyanalytics.plugin.Config.SDKSERVERTYPE;
        com.tormerel.jtlyanalytics.plugin.Config.setSdkServerType(sdkServerTypeStr);
        SDKSERVERTYPE = com.tormerel.jtlyanalytics.plugin.Config.SDKSERVERTYPE;
        com.tormerel.jtlyanalytics.plugin.Config.SDKSERVERTYPE = old;
    }

    public static String getDeviceIDPath() {
        return HOST + DEVICE_ID_PATH;
    }
}
