// Stand-in for the TDS common library's small reactive library (com.tds.common.reactor.Scheduler).
package com.tds.common.reactor;

/** Runs work somewhere: a thread, a looper. */
public abstract class Scheduler {
    public abstract void schedule(Runnable action);
}
