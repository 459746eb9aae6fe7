/*
 * Stand-in for com.bytedance.applog.GameReportHelper (ByteDance AppLog game events), which no registry
 * serves. It records what it is given in `calls` and sends nothing.
 */
package com.bytedance.applog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameReportHelper {

    /** Every call, in order, as "method:args". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static void onEventUpdateLevel(int level) {
        calls.add("onEventUpdateLevel:" + level);
    }

    public static void onEventCreateGameRole(String roleId) {
        calls.add("onEventCreateGameRole:" + roleId);
    }

    public static void onEventRegister(String method, boolean success) {
        calls.add("onEventRegister:" + method + "," + success);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean success, int currencyAmount) {
        calls.add("onEventPurchase:" + contentType + "," + contentName + "," + contentId + "," + contentNumber + ","
                + paymentChannel + "," + currency + "," + success + "," + currencyAmount);
    }
}
