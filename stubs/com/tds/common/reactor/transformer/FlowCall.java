// Stand-in for the TDS common library's flow transformer (com.tds.common.reactor.transformer.FlowCall).
package com.tds.common.reactor.transformer;

/** A piece of asynchronous work that reports once through a FlowCallback. */
public interface FlowCall<T> {
    void enqueue(FlowCallback<T> callback);

    FlowCall<T> clone();
}
