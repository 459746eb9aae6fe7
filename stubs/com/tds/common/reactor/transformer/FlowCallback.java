// Stand-in for the TDS common library's flow transformer (com.tds.common.reactor.transformer.FlowCallback).
package com.tds.common.reactor.transformer;

public interface FlowCallback<T> {
    void onSuccess(FlowArbiter.FlowResult<T> result);

    void onError(int code, String message);
}
