/*
 * Holds static settings for the tracking SDK: server type, log hosts, request paths and log tag.
 * getPointPath and getTimeReportPath join HOST with a path at call time, so they reflect
 * setSdkServerType only if it ran earlier.
 */
package com.tormerel.jtlyanalytics.plugin;

import android.os.Build;

public class Config {

    public static String SDKSERVERTYPE = "GP";

    public final static String OS = "android"+ Build.VERSION.RELEASE;

    public final static String TYPE_U8 = "U8";

    public final static String TYPE_OVERSEA = "OVERSEA";

    public final static String TYPE_DEBUG = "DEBUG";

    //联运
    public final static String TYPE_LIANYUN = "JS";

    public final static String TYPE_CMGE = "GP";

    // System property cmge.server points the log server at a stand-in; unset, the given host stays.
    // Its trailing slash is dropped, since the paths below start with one.
    public static String HOST = System.getProperty("cmge.server", "https://sdklog.example").replaceAll("/+$", "");

    public static String HOST_B = "https://sdklog.example";

    public final static String SDKPACKAGETYPE = "STANDARD";

    public final static String SDKUITYPE = "OVERSEA";

    public final static String PLATFORM = "ANDROID";

    public static String POINT_PATH = "/track/sdk/client/behavior";

    /**
     * Ends in a question mark, so callers append query parameters straight after it.
     */
    public static String TIME_REPORT_PATH = "/track/sdk/client/online?";

    public static String LOGTAG = "track_sdk";

    public final static String TYPE_TOUFAN_MEETTIIME = "MT";

    public final static String TYPE_TOUFAN_XINRONG = "XR";

    /**
     * OVERSEA and DEBUG each replace both hosts, which drops any host taken from the system
     * property. DEBUG also stores GP as the type and changes LOGTAG. Any other value is stored as
     * given and leaves the hosts alone. A null argument throws on equals.
     */
    public static void setSdkServerType(String sdkServerTypeStr) {
        SDKSERVERTYPE = sdkServerTypeStr;

        if (SDKSERVERTYPE.equals(TYPE_OVERSEA)){
            HOST = "https://hwtrack.example";
            HOST_B = "https://hwtrack.example";
        }

        if (sdkServerTypeStr.equals(TYPE_DEBUG)){
            HOST = "https://logtest.example";
            HOST_B = "https://logtest.example";
            SDKSERVERTYPE = "GP";
            LOGTAG = "track_test_sdk";
        }

    }


    public static String getPointPath(){
        return HOST+POINT_PATH;
    }

    public static String getTimeReportPath(){
        return HOST+TIME_REPORT_PATH;
    }


}
