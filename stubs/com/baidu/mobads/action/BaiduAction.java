/*
 * Stand-in for com.baidu.mobads.action.BaiduAction (Baidu OCPC action tracking SDK), which no registry
 * serves. It records what it is given in `calls` and sends nothing.
 */
package com.baidu.mobads.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BaiduAction {

    /** Every call, in order, as "method:args". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context, long actionSetId, String secretKey) {
        calls.add("init:" + actionSetId + "," + secretKey);
    }

    public static void setPrintLog(boolean printLog) {
        calls.add("setPrintLog:" + printLog);
    }

    public static void setOaid(String oaid) {
        calls.add("setOaid:" + oaid);
    }

    public static void setPrivacyStatus(int status) {
        calls.add("setPrivacyStatus:" + status);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        calls.add("onRequestPermissionsResult:" + requestCode + "," + Arrays.toString(permissions) + ","
                + Arrays.toString(grantResults));
    }

    public static void logAction(String actionType) {
        calls.add("logAction:" + actionType);
    }

    public static void logAction(String actionType, JSONObject actionParam) {
        calls.add("logAction:" + actionType + "," + actionParam);
    }
}
