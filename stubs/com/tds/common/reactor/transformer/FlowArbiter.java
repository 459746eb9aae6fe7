// Stand-in for the TDS common library's flow transformer (com.tds.common.reactor.transformer.FlowArbiter).
package com.tds.common.reactor.transformer;

/** Holder of a flow's result type. */
public final class FlowArbiter {
    private FlowArbiter() {
    }

    /** A successful result: its code and data. */
    public static class FlowResult<T> {
        public final int code;
        public final T data;

        public FlowResult(int code, T data) {
            this.code = code;
            this.data = data;
        }
    }
}
