// Stand-in for the TDS common library's small reactive library (com.tds.common.reactor): the receiver of an Observable.
package com.tds.common.reactor;

/** Receives the items of an Observable, then one terminal event. */
public abstract class Subscriber<T> {
    public abstract void onNext(T t);

    public abstract void onError(Throwable e);

    public abstract void onCompleted();
}
