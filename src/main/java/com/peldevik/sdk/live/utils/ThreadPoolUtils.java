/*
 * Lazily creates one shared executor with three worker threads. Any further tasks queue until a
 * worker frees up.
 */
package com.peldevik.sdk.live.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtils {

    private ExecutorService executor;

    private ThreadPoolUtils() {

        executor = Executors.newFixedThreadPool(3);
    }

    public static ThreadPoolUtils getInstance() {

        return ThreadPoolUtilsInstance.INSTANCE;
    }

    /**
     * The JVM runs this holder's static initializer once, on the first getInstance call.
     * Concurrent first callers all get the same pool.
     */
    private static class ThreadPoolUtilsInstance {

        private static ThreadPoolUtils INSTANCE = new ThreadPoolUtils();
    }

    public ExecutorService getExecutor() {

        return executor;
    }
}
