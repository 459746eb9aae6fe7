// Stand-in for the TDS common library's inter-SDK call error (com.tds.common.isc.IscException).
package com.tds.common.isc;

/** A service or method that is not there, or a call that failed. */
public class IscException extends Exception {
    public IscException(String message) {
        super(message);
    }

    public IscException(String message, Throwable cause) {
        super(message, cause);
    }
}
