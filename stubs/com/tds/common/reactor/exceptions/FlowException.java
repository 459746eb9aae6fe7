// Stand-in for the TDS common library's reactive flow error (com.tds.common.reactor.exceptions.FlowException).
package com.tds.common.reactor.exceptions;

/** An unchecked error of a flow, with a code. */
public class FlowException extends RuntimeException {
    private final int code;

    public FlowException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
