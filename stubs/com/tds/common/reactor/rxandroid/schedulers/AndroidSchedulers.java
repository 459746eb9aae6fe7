// Stand-in for the TDS common library's Android schedulers (com.tds.common.reactor.rxandroid.schedulers.AndroidSchedulers).
package com.tds.common.reactor.rxandroid.schedulers;

import android.os.Handler;
import android.os.Looper;

import com.tds.common.reactor.Scheduler;

public final class AndroidSchedulers {
    private AndroidSchedulers() {
    }

    /** Work is posted to the main looper. */
    public static Scheduler mainThread() {
        return new Scheduler() {
            @Override
            public void schedule(Runnable action) {
                new Handler(Looper.getMainLooper()).post(action);
            }
        };
    }
}
