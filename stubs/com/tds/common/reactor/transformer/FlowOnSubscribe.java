// Stand-in for the TDS common library's flow transformer (com.tds.common.reactor.transformer.FlowOnSubscribe).
package com.tds.common.reactor.transformer;

import com.tds.common.reactor.Observable;
import com.tds.common.reactor.Subscriber;

/** Adapts a FlowEnqueueOnSubscribe to Observable.create. */
public class FlowOnSubscribe<T> implements Observable.OnSubscribe<T> {
    private final FlowEnqueueOnSubscribe<T> upstream;

    public FlowOnSubscribe(FlowEnqueueOnSubscribe<T> upstream) {
        this.upstream = upstream;
    }

    @Override
    public void call(Subscriber<? super T> subscriber) {
        upstream.call(subscriber);
    }
}
