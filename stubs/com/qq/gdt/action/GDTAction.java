/*
 * Stand-in for com.qq.gdt.action.GDTAction (GDT user-action tracking SDK), which no registry serves.
 * It records what it is given in `calls` and sends nothing.
 */
package com.qq.gdt.action;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GDTAction {

    /** Every call, in order, as "method:args". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context, String actionSetId, String secretKey) {
        calls.add("init:" + actionSetId + "," + secretKey);
    }

    public static void logAction(String actionType) {
        calls.add("logAction:" + actionType);
    }
}
