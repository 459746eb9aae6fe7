package com.peldevik.google.zxing.camera;

import android.hardware.Camera;

/**
 * Camera checks made before the scanner opens.
 */
public final class CmgeCameraConfigurationManager {

    private CmgeCameraConfigurationManager() {
    }

    /**
     * True when a camera can be opened now; false without a camera or without the permission.
     */
    public static boolean isSupportCamera() {
        Camera camera = null;
        try {
            camera = Camera.open();
            return camera != null;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }
}
