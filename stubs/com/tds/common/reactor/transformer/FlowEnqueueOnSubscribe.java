// Stand-in for the TDS common library's flow transformer (com.tds.common.reactor.transformer.FlowEnqueueOnSubscribe).
package com.tds.common.reactor.transformer;

import com.tds.common.reactor.Subscriber;
import com.tds.common.reactor.exceptions.FlowException;

/** Runs a fresh clone of the call for each subscriber and emits its data, or a FlowException. */
public class FlowEnqueueOnSubscribe<T> {
    private final FlowCall<T> originalCall;

    public FlowEnqueueOnSubscribe(FlowCall<T> originalCall) {
        this.originalCall = originalCall;
    }

    public void call(final Subscriber<? super T> subscriber) {
        originalCall.clone().enqueue(new FlowCallback<T>() {
            @Override
            public void onSuccess(FlowArbiter.FlowResult<T> result) {
                subscriber.onNext(result.data);
                subscriber.onCompleted();
            }

            @Override
            public void onError(int code, String message) {
                subscriber.onError(new FlowException(code, message));
            }
        });
    }
}
