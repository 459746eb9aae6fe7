// Stand-in for the TDS common library's engine check (com.tds.common.utils.EngineUtil).
package com.tds.common.utils;

public final class EngineUtil {
    private EngineUtil() {
    }

    /** Whether the host is a Unity player (its player class is present). */
    public static boolean isUnity() {
        return CommonUtils.hasClass("com.unity3d.player.UnityPlayer");
    }
}
