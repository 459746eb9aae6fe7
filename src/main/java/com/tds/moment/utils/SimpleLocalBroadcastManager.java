package com.tds.moment.utils;

import java.util.Map;

/**
 * In-process broadcasts to one receiver at a time. Delivery is synchronous, on the sender's thread.
 */
public class SimpleLocalBroadcastManager {
    private static final SimpleLocalBroadcastManager INSTANCE = new SimpleLocalBroadcastManager();
    private volatile BroadcastReceiver receiver;

    public interface BroadcastReceiver {
        /**
         * extras is null for broadcasts sent without them.
         */
        void onReceive(String action, Map<String, String> extras);
    }

    public static SimpleLocalBroadcastManager getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces any receiver registered before.
     */
    public void registerReceiver(BroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    public void unRegisterReceiver() {
        this.receiver = null;
    }

    public void sendBroadcast(String action) {
        sendBroadcast(action, null);
    }

    public void sendBroadcast(String action, Map<String, String> extras) {
        BroadcastReceiver r = receiver;
        if (r != null) {
            r.onReceive(action, extras);
        }
    }
}
