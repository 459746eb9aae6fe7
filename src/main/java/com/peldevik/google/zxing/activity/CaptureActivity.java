/*
 * Scans a QR code from the camera preview and passes its text on. Frames circulate between two
 * handlers. initCamera requests a preview frame for decodeHandler on the qrcode-decode thread, and
 * decode tries it with MultiFormatReader. The outcome goes to the main-thread handler, which
 * either calls handleDecode or requests the next frame. Auto-focus runs its own loop on the main
 * handler. The previewing and hasSurface flags tie both loops to the lifecycle: the camera opens
 * only once a surface exists, and onPause stops it and clears pending main-thread messages.
 */
package com.peldevik.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.peldevik.google.zxing.camera.AutoFocusManager;
import com.peldevik.google.zxing.camera.CameraManager;
import com.peldevik.google.zxing.view.ViewfinderResultPointCallback;
import com.peldevik.google.zxing.view.ViewfinderView;
import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.login.ServerCenterActivity;
import com.peldevik.sdk.login.views.LoginViewId;
import com.peldevik.sdk.utils.ResUtil;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫码: previews the camera, decodes QR codes from the frames on a decode thread, and hands the
 * text of a decoded code to the QR-login confirm view (ServerCenterActivity).
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Message codes shared by both handlers: MSG_DECODE goes to decodeHandler, and the other three
     * go to handler.
     */
    private static final int MSG_DECODE = 1;
    private static final int MSG_AUTO_FOCUS = 2;
    private static final int MSG_DECODE_SUCCEEDED = 3;
    private static final int MSG_DECODE_FAILED = 4;

    private ViewfinderView viewfinderView;
    /**
     * Set only by the surface callbacks. It survives a pause, so onResume can reopen the camera
     * directly when the surface still exists.
     */
    private boolean hasSurface;
    /**
     * Guards both loops. After onPause it is false, so a late focus or failure message does not
     * request more camera work.
     */
    private boolean previewing;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * Used only on the decode thread. The hints set in onCreate persist across frames, and reset
     * runs after each attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    /** Main-thread handler: focus, results and the next frame request. */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUTO_FOCUS:
                    // Requests another focus with the same message code, so the cycle repeats
                    // while preview runs and AutoFocusManager reports active.
                    if (previewing && AutoFocusManager.isActive()) {
                        CameraManager.getInstance().requestAutoFocus(this, MSG_AUTO_FOCUS);
                    }
                    break;
                case MSG_DECODE_SUCCEEDED:
                    handleDecode((String) msg.obj);
                    break;
                case MSG_DECODE_FAILED:
                    // A failed frame asks for exactly one more frame; this is what keeps scanning
                    // going, one frame at a time.
                    if (previewing) {
                        CameraManager.getInstance().requestPreviewFrame(decodeHandler, MSG_DECODE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtil.getLayoutId(this, "slyx_capture_activity"));
        // Initialised here, before initCamera and onPause call CameraManager.getInstance.
        CameraManager.init(getApplication());
        viewfinderView = (ViewfinderView) findViewById(ResUtil.getId(this, "slyx_capture_viewfinder"));
        findViewById(ResUtil.getId(this, "slyx_capture_back")).setOnClickListener(this);

        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // Restricting formats to QR_CODE limits each attempt to one format. UTF-8 is the charset
        // hint for the decoded text.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        // Lets the reader report candidate points to the viewfinder while it decodes.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderResultPointCallback(viewfinderView));
        reader.setHints(hints);

        // Decoding runs off the main thread so slow frames do not block the UI. The thread lives
        // until onDestroy.
        decodeThread = new HandlerThread("qrcode-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_DECODE) {
                    // arg1 and arg2 carry the frame width and height that decode needs to read the
                    // YUV data.
                    String text = decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                    if (text != null) {
                        // Results are posted back to the main handler because handleDecode shows
                        // toasts and starts an activity, which belong on the main thread.
                        handler.obtainMessage(MSG_DECODE_SUCCEEDED, text).sendToTarget();
                    } else {
                        handler.sendEmptyMessage(MSG_DECODE_FAILED);
                    }
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(ResUtil.getId(this, "slyx_capture_preview"));
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // If the surface already exists, the camera opens now. Otherwise surfaceCreated opens it
        // once the surface is ready.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // Clears queued focus and result messages so none of them runs against a closed camera.
        // The decode thread's queue is not cleared here.
        handler.removeCallbacksAndMessages(null);
        if (CameraManager.getInstance() != null) {
            CameraManager.getInstance().stopPreview();
            CameraManager.getInstance().closeDriver();
        }
        previewing = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // quit discards any frame still queued on the decode thread.
        decodeThread.quit();
        super.onDestroy();
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // If opening fails, for example because camera permission is denied, the permission
            // toast is shown and the activity closes before preview starts.
            CameraManager.getInstance().openDriver(surfaceHolder);
        } catch (Exception e) {
            Logger2.log("CaptureActivity", "camera open failed: " + e);
            Toast.makeText(this, "请打开此应用的摄像头权限！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Order matters. Preview starts before frames and focus are requested, and previewing is
        // set so that the first failed frame can request the next one.
        CameraManager.getInstance().startPreview();
        previewing = true;
        viewfinderView.drawViewfinder();
        CameraManager.getInstance().requestPreviewFrame(decodeHandler, MSG_DECODE);
        CameraManager.getInstance().requestAutoFocus(handler, MSG_AUTO_FOCUS);
    }

    /**
     * Decodes one preview frame (YUV, width x height) inside the framing rect; null if no code.
     */
    public String decode(byte[] data, int width, int height) {
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                    CameraManager.getInstance().buildLuminanceSource(data, width, height)));
            // decodeWithState reuses the hints from onCreate instead of taking them on each frame.
            Result result = reader.decodeWithState(bitmap);
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } catch (RuntimeException e) {
            Logger2.log("CaptureActivity", "decode failed: " + e);
            return null;
        } finally {
            // Runs after every attempt, whether it succeeded or not.
            reader.reset();
        }
    }

    /**
     * A decoded code goes to the QR-login confirm view.
     */
    public void handleDecode(String text) {
        // An empty decoded text counts as a failure: a toast is shown and the next frame is
        // requested through MSG_DECODE_FAILED.
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(this, "扫描失败!", Toast.LENGTH_SHORT).show();
            handler.sendEmptyMessage(MSG_DECODE_FAILED);
            return;
        }
        Logger2.log("CaptureActivity", "scan result: " + text);
        Intent intent = new Intent(this, ServerCenterActivity.class);
        intent.putExtra(ServerCenterActivity.EXTRA_VIEW_ID, LoginViewId.QRCODE_LOGIN_COMFIRM_VIEW_ID.getValue());
        intent.putExtra(ServerCenterActivity.EXTRA_QRCODE_SCAN_RESULT, text);
        startActivity(intent);
        // Finishing right after startActivity means pressing back on the confirm screen does not
        // return here, and onPause releases the camera.
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Prevents a repeated surfaceCreated from opening the camera twice for one surface.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared here; the camera itself is released in onPause.
        hasSurface = false;
    }

    @Override
    public void onClick(View v) {
        // Only the back view registers this listener, so any click ends the scan.
        finish();
    }
}
