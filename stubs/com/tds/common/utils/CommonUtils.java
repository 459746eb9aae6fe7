// Stand-in for the TDS common library's helpers (com.tds.common.utils.CommonUtils).
package com.tds.common.utils;

public final class CommonUtils {
    private CommonUtils() {
    }

    /** Whether the class can be loaded. */
    public static boolean hasClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
