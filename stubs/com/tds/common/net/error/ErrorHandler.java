// Stand-in for the TDS common library's HTTP error hook (com.tds.common.net.error.ErrorHandler).
package com.tds.common.net.error;

/** Told of every failed HTTP exchange of the Skynet clients. */
public interface ErrorHandler {
    void invoke(int code, String header, String response);
}
