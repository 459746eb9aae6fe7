// Stand-in for the TDS common library's device id helper (com.tds.common.utils.GUIDHelper).
package com.tds.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** A random id made once per install and kept in shared preferences. */
public enum GUIDHelper {
    INSTANCE;

    private static final String PREFS = "tds_common_guid";
    private static final String KEY = "uid";
    private volatile String uid;

    /** Loads or makes the id; later calls keep it. A null context is ignored. */
    public synchronized void init(Context context) {
        if (uid != null || context == null) return;
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String saved = sp.getString(KEY, null);
        if (saved == null) {
            saved = UUID.randomUUID().toString();
            sp.edit().putString(KEY, saved).apply();
        }
        uid = saved;
    }

    /** Null before init. */
    public String getUID() {
        return uid;
    }
}
