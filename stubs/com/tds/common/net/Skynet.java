// Stand-in for the TDS common library's client registry (com.tds.common.net.Skynet).
package com.tds.common.net;

import com.tds.common.net.error.ErrorHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Holds the API clients by name, and the one error handler told of failed exchanges. */
public class Skynet {
    private static final Skynet INSTANCE = new Skynet();
    private static volatile ErrorHandler errorHandler;
    private final Map<String, TdsApiClient> clients = new ConcurrentHashMap<>();

    public static Skynet getInstance() {
        return INSTANCE;
    }

    public static void setErrorHandler(ErrorHandler handler) {
        errorHandler = handler;
    }

    static void reportError(int code, String header, String response) {
        ErrorHandler handler = errorHandler;
        if (handler != null) {
            handler.invoke(code, header, response);
        }
    }

    /** A later client under the same name replaces the earlier one. */
    public void registerTdsClient(String name, TdsApiClient client) {
        clients.put(name, client);
    }

    /** Null when no client is registered under the name. */
    public TdsApiClient getTdsApiClient(String name) {
        return clients.get(name);
    }
}
