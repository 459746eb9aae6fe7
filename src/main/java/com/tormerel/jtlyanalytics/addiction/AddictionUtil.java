package com.tormerel.jtlyanalytics.addiction;

/**
 * The SDK's name for the V2 AddictionUtil (防沉迷统计启动类), which holds every member called.
 */
public class AddictionUtil extends com.tormerel.jtlyanalyticsV2.addiction.AddictionUtil {

    private AddictionUtil() {
    }
}
