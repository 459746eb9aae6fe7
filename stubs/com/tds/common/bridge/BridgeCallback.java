// Stand-in for the TDS common library's engine bridge (com.tds.common.bridge.BridgeCallback).
package com.tds.common.bridge;

/** Carries a service's answer (a JSON string) back to the engine. */
public interface BridgeCallback {
    void onResult(String result);
}
