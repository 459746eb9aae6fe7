package com.peldevik.google.zxing.camera;

/**
 * Whether auto focus runs: on while the camera driver is open. The scanner asks for the next
 * focus only while it is on.
 */
public final class AutoFocusManager {

    private static volatile boolean active;

    private AutoFocusManager() {
    }

    public static void start() {
        active = true;
    }

    public static void stop() {
        active = false;
    }

    public static boolean isActive() {
        return active;
    }
}
