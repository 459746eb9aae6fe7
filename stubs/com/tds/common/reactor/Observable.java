// Stand-in for the TDS common library's small reactive library (com.tds.common.reactor.Observable).
package com.tds.common.reactor;

import com.tds.common.reactor.functions.Action1;
import com.tds.common.reactor.functions.Func1;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A cold stream of items: nothing runs until subscribe. An error thrown by a function or by the
 * item action ends the stream through the error action.
 */
public class Observable<T> {

    /** The work an Observable does for each subscriber. */
    public interface OnSubscribe<T> {
        void call(Subscriber<? super T> subscriber);
    }

    private final OnSubscribe<T> onSubscribe;

    protected Observable(OnSubscribe<T> onSubscribe) {
        this.onSubscribe = onSubscribe;
    }

    public static <T> Observable<T> create(OnSubscribe<T> onSubscribe) {
        return new Observable<T>(onSubscribe);
    }

    public static <T> Observable<T> just(final T value) {
        return create(new OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                subscriber.onNext(value);
                subscriber.onCompleted();
            }
        });
    }

    public static <T> Observable<T> error(final Throwable error) {
        return create(new OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                subscriber.onError(error);
            }
        });
    }

    private void unsafeSubscribe(Subscriber<? super T> subscriber) {
        try {
            onSubscribe.call(subscriber);
        } catch (Throwable e) {
            subscriber.onError(e);
        }
    }

    /** The subscription (the source's work) runs on the scheduler. */
    public Observable<T> subscribeOn(final Scheduler scheduler) {
        return create(new OnSubscribe<T>() {
            @Override
            public void call(final Subscriber<? super T> subscriber) {
                scheduler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        unsafeSubscribe(subscriber);
                    }
                });
            }
        });
    }

    /** Items and terminal events are delivered on the scheduler. */
    public Observable<T> observeOn(final Scheduler scheduler) {
        return create(new OnSubscribe<T>() {
            @Override
            public void call(final Subscriber<? super T> subscriber) {
                unsafeSubscribe(new Subscriber<T>() {
                    @Override
                    public void onNext(final T t) {
                        scheduler.schedule(new Runnable() {
                            @Override
                            public void run() {
                                subscriber.onNext(t);
                            }
                        });
                    }

                    @Override
                    public void onError(final Throwable e) {
                        scheduler.schedule(new Runnable() {
                            @Override
                            public void run() {
                                subscriber.onError(e);
                            }
                        });
                    }

                    @Override
                    public void onCompleted() {
                        scheduler.schedule(new Runnable() {
                            @Override
                            public void run() {
                                subscriber.onCompleted();
                            }
                        });
                    }
                });
            }
        });
    }

    public <R> Observable<R> map(final Func1<? super T, ? extends R> func) {
        return create(new OnSubscribe<R>() {
            @Override
            public void call(final Subscriber<? super R> subscriber) {
                unsafeSubscribe(new Subscriber<T>() {
                    private boolean done;

                    @Override
                    public void onNext(T t) {
                        if (done) return;
                        R r;
                        try {
                            r = func.call(t);
                        } catch (Throwable e) {
                            onError(e);
                            return;
                        }
                        subscriber.onNext(r);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (done) return;
                        done = true;
                        subscriber.onError(e);
                    }

                    @Override
                    public void onCompleted() {
                        if (done) return;
                        done = true;
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }

    /** Each item is turned into an Observable whose items are passed on. */
    public <R> Observable<R> flatMap(final Func1<? super T, ? extends Observable<? extends R>> func) {
        return create(new OnSubscribe<R>() {
            @Override
            public void call(final Subscriber<? super R> subscriber) {
                final AtomicBoolean done = new AtomicBoolean();
                // the outer stream counts as one until it completes
                final AtomicInteger active = new AtomicInteger(1);
                final Subscriber<R> inner = new Subscriber<R>() {
                    @Override
                    public void onNext(R r) {
                        if (!done.get()) subscriber.onNext(r);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (done.compareAndSet(false, true)) subscriber.onError(e);
                    }

                    @Override
                    public void onCompleted() {
                        if (active.decrementAndGet() == 0 && done.compareAndSet(false, true)) {
                            subscriber.onCompleted();
                        }
                    }
                };
                unsafeSubscribe(new Subscriber<T>() {
                    @Override
                    public void onNext(T t) {
                        if (done.get()) return;
                        Observable<? extends R> o;
                        try {
                            o = func.call(t);
                        } catch (Throwable e) {
                            inner.onError(e);
                            return;
                        }
                        active.incrementAndGet();
                        ((Observable<R>) o).unsafeSubscribe(inner);
                    }

                    @Override
                    public void onError(Throwable e) {
                        inner.onError(e);
                    }

                    @Override
                    public void onCompleted() {
                        inner.onCompleted();
                    }
                });
            }
        });
    }

    public void subscribe(final Action1<? super T> onNext, final Action1<Throwable> onError) {
        unsafeSubscribe(new Subscriber<T>() {
            private boolean done;

            @Override
            public void onNext(T t) {
                if (done) return;
                try {
                    onNext.call(t);
                } catch (Throwable e) {
                    onError(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (done) return;
                done = true;
                onError.call(e);
            }

            @Override
            public void onCompleted() {
                done = true;
            }
        });
    }
}
