// Stand-in for the TDS common library's engine bridge JSON helper (com.tds.common.bridge.utils.BridgeJsonHelper).
package com.tds.common.bridge.utils;

import org.json.JSONObject;

import java.util.Map;

public final class BridgeJsonHelper {
    private BridgeJsonHelper() {
    }

    /** A Map becomes a JSON object; other values as JSONObject.wrap gives them. */
    public static String object2JsonString(Object object) {
        if (object instanceof Map) {
            return new JSONObject((Map<?, ?>) object).toString();
        }
        Object wrapped = JSONObject.wrap(object);
        return wrapped == null ? null : wrapped.toString();
    }
}
