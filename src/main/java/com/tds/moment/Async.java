package com.tds.moment;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work: a shared pool, a serial queue, and the main thread.
 */
public class Async {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnPool(Runnable runnable) {
        POOL.execute(runnable);
    }

    /**
     * Runs one task at a time, in order.
     */
    public static void runOnQueue(Runnable runnable) {
        QUEUE.execute(runnable);
    }

    public static void runOnUIThread(Runnable runnable) {
        MAIN.post(runnable);
    }
}
