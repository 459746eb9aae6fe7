/*
 * Stand-in for com.kwai.monitor.log.TurboAgent (Kuaishou Turbo tracking SDK), which no registry serves.
 * It records what it is given in `calls` and sends nothing.
 */
package com.kwai.monitor.log;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TurboAgent {

    /** Every call, in order, as "method:args". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static void init(TurboConfig config) {
        calls.add("init:" + config);
    }

    public static void onAppActive() {
        calls.add("onAppActive");
    }

    public static void onRegister() {
        calls.add("onRegister");
    }

    public static void onPay(double amount) {
        calls.add("onPay:" + amount);
    }

    public static void onGameCreateRole(String roleName) {
        calls.add("onGameCreateRole:" + roleName);
    }

    public static void onGameUpgradeRole(int level) {
        calls.add("onGameUpgradeRole:" + level);
    }

    public static void onVipLevelUp(int level) {
        calls.add("onVipLevelUp:" + level);
    }

    public static void onPassKeyGameCard() {
        calls.add("onPassKeyGameCard");
    }

    public static void onPageResume(Activity activity) {
        calls.add("onPageResume:" + activity.getClass().getName());
    }

    public static void onPagePause(Activity activity) {
        calls.add("onPagePause:" + activity.getClass().getName());
    }
}
