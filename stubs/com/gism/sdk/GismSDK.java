/*
 * Stand-in for com.gism.sdk.GismSDK (GiSM tracking SDK), which no registry serves.
 * It records what it is given in `calls` and sends nothing.
 */
package com.gism.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GismSDK {

    /** Every call, in order, as "method:args". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static void init(GismConfig config) {
        calls.add("init:" + config);
    }

    public static void onEvent(GismEventBuilder.Event event) {
        calls.add("onEvent:" + event);
    }

    public static void onLaunchApp() {
        calls.add("onLaunchApp");
    }

    public static void onExitApp() {
        calls.add("onExitApp");
    }
}
