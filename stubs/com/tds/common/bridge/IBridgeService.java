// Stand-in for the TDS common library's engine bridge (com.tds.common.bridge.IBridgeService).
package com.tds.common.bridge;

/** Marker of an interface whose methods the engine bridge may call (see Bridge). */
public interface IBridgeService {
}
