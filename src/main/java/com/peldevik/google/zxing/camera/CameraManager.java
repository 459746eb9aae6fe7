package com.peldevik.google.zxing.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

public final class CameraManager {

    private static final String TAG = CameraManager.class.getSimpleName();

    private static final int MIN_FRAME_WIDTH = 240;
    private static final int MIN_FRAME_HEIGHT = 240;
    private static final int MAX_FRAME_WIDTH = 480;
    private static final int MAX_FRAME_HEIGHT = 360;

    private static CameraManager instance;

    private final Context context;
    private final CameraConfigurationManager configManager;
    private Camera camera;
    private Rect framingRect;
    private Rect framingRectInPreview;
    private final boolean useOneShotPreviewCallback;
    private final PreviewCallbackHandler previewCallback;//预览回调
    private final AutoFocusHandler autoFocusCallback;//AutoFocusCallback监听对焦,
    private boolean initialized;//初始化
    private boolean previewing;//预览中

    static final int SDK_INT; // Later we can use Build.VERSION.SDK_INT

    //安卓系统版本,SDK版本信息
    static {

        int sdkInt;
        // An unparsable SDK string is treated as a very new platform (10000), so version checks
        // against it pass.
        try {
            sdkInt = Integer.parseInt(Build.VERSION.SDK);
        } catch (NumberFormatException nfe) {
            // Just to be safe
            sdkInt = 10000;
        }
        SDK_INT = sdkInt;
    }

    /**
     * @param context The Activity context.
     */
    private CameraManager(Context context) {
        this.context = context;
        this.configManager = new CameraConfigurationManager(context);
        //判断使用单触点预览回调
        useOneShotPreviewCallback = Integer.parseInt(Build.VERSION.SDK) > 3;
        // Above API level 3 one-shot callbacks are used, so each requestPreviewFrame delivers at
        // most one frame and must be called again for the next.
        previewCallback = new PreviewCallbackHandler(configManager, useOneShotPreviewCallback);
        autoFocusCallback = new AutoFocusHandler();
    }

    public static CameraManager getInstance() {
        return instance;
    }

    /**
     * Initializes this static object with the Context of the calling Activity.
     *
     * @param context The Activity which wants to use the camera.
     */
    public static void init(Context context) {
        // Only the first Context is kept; later calls are ignored. getInstance returns null until
        // this has run.
        if (instance == null) {
            instance = new CameraManager(context);
        }
    }

    /**
     * A factory method to build the appropriate LuminanceSource object based on
     * the format of the preview buffers, as described by Camera.Parameters.
     *
     * @param data   A preview frame.
     * @param width  The width of the image.
     * @param height The height of the image.
     * @return A PlanarYUVLuminanceSource instance.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // The frame is cropped to the scan box in preview coordinates. NV21, NV16 and "yuv420p"
        // are passed the same way; any other format throws.
        Rect rect = getFramingRectInPreview();
        //getPreviewFormat()获取 配置 Camera preview format格式。
        // 默认是ImageFormat.NV21。参见：ImageFormat。
        int previewFormat = configManager.getPreviewFormat();
        String previewFormatString = configManager.getPreviewFormatString();
        switch (previewFormat) {
            case ImageFormat.NV21:
            case ImageFormat.NV16:
                return new PlanarYUVLuminanceSource(data, width, height,
                        rect.left, rect.top, rect.width(), rect.height(), false);
            default:
                if ("yuv420p".equals(previewFormatString)) {
                    return new PlanarYUVLuminanceSource(data, width, height,
                            rect.left, rect.top, rect.width(), rect.height(), false);
                }
                throw new IllegalArgumentException("Unsupported picture format: " + previewFormat + '/'
                        + previewFormatString);
        }
    }

    /**
     * Asks the camera hardware to deliver a preview frame to the given handler.
     *
     */
    public void requestPreviewFrame(Handler handler, int message) {
        // Ignored unless the camera is open and previewing, so requests made before startPreview
        // are dropped.
        if (camera != null && previewing) {
            previewCallback.setHandler(handler, message);                //设置预览回调
            if (useOneShotPreviewCallback) {
                camera.setOneShotPreviewCallback(previewCallback);//设置一次性预览回调
            } else {
                camera.setPreviewCallback(previewCallback);//设置预览回调
            }
        }
    }

    /**
     * Opens the camera driver and initializes the hardware parameters.
     *
     * @param holder The surface object which the camera will draw preview frames into.
     * @throws IOException Indicates the camera driver failed to open.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            // Camera.open() returns null when the device has no back-facing camera; this is
            // reported as IOException.
            if (camera == null) {
                throw new IOException();
            }
            camera.setPreviewDisplay(holder);//显示在给定表面持有人的预览
            // Screen and camera resolutions are read once per manager. The desired parameters are
            // applied on every open because each open yields a new Camera object.
            if (!initialized) {
                initialized = true;
                configManager.initFromCameraParameters(camera);
            }
            configManager.setDesiredCameraParameters(camera);
            AutoFocusManager.start();
        }
    }

    /**
     * Closes the camera driver if still in use.
     */
    public void closeDriver() {
        if (camera != null) {
            AutoFocusManager.stop();
            camera.release();
            camera = null;
        }
    }

    /**
     * Asks the camera hardware to perform an autofocus.
     *
     */
    public void requestAutoFocus(Handler handler, int message) {
        // The focus result reaches the handler 1.5 s after focusing ends, which paces repeated
        // focus requests.
        if (camera != null && previewing) {
            autoFocusCallback.setHandler(handler, message);//焦点的监听
            camera.autoFocus(autoFocusCallback);
        }
    }

    /**
     * Asks the camera hardware to begin drawing preview frames to the screen.
     *
     */
    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    //停止预览
    public void stopPreview() {
        if (camera != null && previewing) {
            // A repeating preview callback must be cleared before stopping. A one-shot callback
            // unregisters itself after firing.
            if (!useOneShotPreviewCallback) {
                camera.setPreviewCallback(null);
            }
            camera.stopPreview();
            // Handlers are cleared so a frame or focus callback arriving after the stop is not
            // forwarded.
            previewCallback.setHandler(null, 0);
            autoFocusCallback.setHandler(null, 0);
            previewing = false;
        }
    }

    //扫描框在屏幕上的位置
    public Rect getFramingRect() {
        Point screenResolution = configManager.getScreenResolution();
        if (screenResolution == null) {
            // Called early, before init even finished
            return null;
        }

        // Computed once and cached. Returns null until both the screen resolution and the camera
        // are available.
        if (framingRect == null) {
            if (camera == null) {
                return null;
            }
            //取屏幕宽高的7/10中较小的值作为正方形扫描框的边长
            int width = screenResolution.x * 7 / 10;
            int height = screenResolution.y * 7 / 10;
            if (height >= width) {
                height = width;
            } else {
                width = height;
            }
            int leftOffset = (screenResolution.x - width) / 2;
            int topOffset = (screenResolution.y - height) / 2;
            framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
        }
        return framingRect;
    }

    /**
     * Like {@link #getFramingRect} but coordinates are in terms of the preview frame,
     * not UI / screen.
     * 像getframingrect但坐标是在术语预览框架，
     * 不是用户界面/屏幕。
     */
    public Rect getFramingRectInPreview() {
        // Cached after the first call, so later changes to the resolutions are not picked up.
        if (framingRectInPreview == null) {
            Rect rect = new Rect(getFramingRect());
            Point cameraResolution = configManager.getCameraResolution();
            Point screenResolution = configManager.getScreenResolution();
            // The x edges scale by the camera height and the y edges by the camera width, because
            // the preview is landscape while the screen is portrait. Example: box
            // (162,582,918,1338), camera 1280x720, screen 1080x1920 gives (108,388,612,892).
            rect.left = rect.left * cameraResolution.y / screenResolution.x;
            rect.right = rect.right * cameraResolution.y / screenResolution.x;
            rect.top = rect.top * cameraResolution.x / screenResolution.y;
            rect.bottom = rect.bottom * cameraResolution.x / screenResolution.y;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    //返回当前属性的上下文
    public Context getContext() {
        return context;
    }
}
