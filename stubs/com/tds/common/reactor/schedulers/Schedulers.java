// Stand-in for the TDS common library's schedulers (com.tds.common.reactor.schedulers.Schedulers).
package com.tds.common.reactor.schedulers;

import com.tds.common.reactor.Scheduler;

public final class Schedulers {
    private Schedulers() {
    }

    /** Each piece of work runs on a thread of its own. */
    public static Scheduler newThread() {
        return new Scheduler() {
            @Override
            public void schedule(Runnable action) {
                new Thread(action, "tds-newThread").start();
            }
        };
    }
}
