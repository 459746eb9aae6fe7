/*
 * Runs the reporters' background work on a shared pool with two core threads. Tasks submitted
 * beyond those wait in an unbounded queue in submission order.
 */
package com.tds.tapdb.internal;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor {

    private final static ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(
            2,
            3,
            0L,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>()
    );

    static {
        EXECUTOR.allowsCoreThreadTimeOut();
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.submit(runnable);
    }
}
