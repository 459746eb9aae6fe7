package com.tds.moment;

/**
 * A failed request; code is the HTTP status, or 0 when there was none.
 */
public class NetworkException extends Exception {
    private final int code;

    public NetworkException(String message, Throwable cause) {
        this(0, message, cause);
    }

    public NetworkException(int code, String message) {
        super(message);
        this.code = code;
    }

    public NetworkException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
