/*
 * Chooses and applies the camera preview size. initFromCameraParameters reads the preview format
 * and the screen size, then picks the supported size nearest the screen.
 * setDesiredCameraParameters later writes that size to the camera and turns the display 90
 * degrees. It needs init to have run first, because it reads cameraResolution. Until init has run,
 * the getters return null, or 0 for the format.
 */
package com.peldevik.google.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * Reads the screen and camera sizes and sets the preview size closest to the screen.
 */
final class CameraConfigurationManager {

    private final Context context;
    private Point screenResolution;
    private Point cameraResolution;
    private int previewFormat;
    private String previewFormatString;

    CameraConfigurationManager(Context context) {
        this.context = context;
    }

    /**
     * Reads the preview format and picks the preview size, once per camera.
     */
    void initFromCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        previewFormat = parameters.getPreviewFormat();
        previewFormatString = parameters.get("preview-format");
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenResolution = new Point(dm.widthPixels, dm.heightPixels);
        // The preview runs in landscape, so the screen is compared with x and y swapped when
        // the screen is portrait.
        Point screenForCamera = new Point(screenResolution.x, screenResolution.y);
        // Example: a 1080x1920 screen is compared as 1920x1080, while a landscape or square screen
        // is used as it is.
        if (screenResolution.x < screenResolution.y) {
            screenForCamera.x = screenResolution.y;
            screenForCamera.y = screenResolution.x;
        }
        cameraResolution = findBestPreviewSize(parameters, screenForCamera);
    }

    void setDesiredCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        camera.setParameters(parameters);
        // This rotates only what is shown on screen. The byte arrays handed to preview callbacks
        // keep the camera's own orientation.
        camera.setDisplayOrientation(90);
    }

    Point getScreenResolution() {
        return screenResolution;
    }

    Point getCameraResolution() {
        return cameraResolution;
    }

    int getPreviewFormat() {
        return previewFormat;
    }

    String getPreviewFormatString() {
        return previewFormatString;
    }

    private static Point findBestPreviewSize(Camera.Parameters parameters, Point screen) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        // If the camera lists no supported sizes, the current preview size is used. If even that
        // is null, the screen size is used.
        if (sizes == null || sizes.isEmpty()) {
            Camera.Size size = parameters.getPreviewSize();
            return size != null ? new Point(size.width, size.height) : new Point(screen.x, screen.y);
        }
        Camera.Size best = null;
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size size : sizes) {
            // Distance is the width gap plus the height gap. Example: for a 1920x1080 screen,
            // 1280x720 scores 640+360=1000 and 1920x1088 scores 8, so 1920x1088 wins. On a tie the
            // earlier listed size stays, since only a strictly smaller diff replaces it.
            long diff = Math.abs(size.width - screen.x) + (long) Math.abs(size.height - screen.y);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        return new Point(best.width, best.height);
    }
}
