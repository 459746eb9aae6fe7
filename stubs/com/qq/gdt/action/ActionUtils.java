/*
 * Stand-in for com.qq.gdt.action.ActionUtils (GDT user-action tracking SDK), which no registry serves.
 * It records what it is given in `calls` and sends nothing.
 */
package com.qq.gdt.action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActionUtils {

    /** Every call, in order, as "method:args". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static void onCreateRole(String roleName) {
        calls.add("onCreateRole:" + roleName);
    }

    public static void onUpdateLevel(int level) {
        calls.add("onUpdateLevel:" + level);
    }

    public static void onPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                  String paymentChannel, String currency, int value, boolean success) {
        calls.add("onPurchase:" + contentType + "," + contentName + "," + contentId + "," + contentNumber + ","
                + paymentChannel + "," + currency + "," + value + "," + success);
    }
}
