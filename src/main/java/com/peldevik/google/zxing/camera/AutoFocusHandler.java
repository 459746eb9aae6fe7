/*
 * Forwards one camera auto-focus result to a registered Handler as a message whose obj is the
 * boxed success flag, sent after a 1.5 second delay; each setHandler call arms exactly one
 * delivery.
 */
package com.peldevik.google.zxing.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class AutoFocusHandler implements Camera.AutoFocusCallback{

    private static final String TAG = AutoFocusHandler.class.getSimpleName();

    private static final long FOCUS_DELAY_MS = 1500L;
    private Handler handler;
    private int message;

    void setHandler(Handler handler, int message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (handler != null) {
            Message msg = handler.obtainMessage(message, success);
            //handler延迟发送消息
            handler.sendMessageDelayed(msg, FOCUS_DELAY_MS);
            // Clearing the handler makes later callbacks only log until setHandler is called
            // again.
            handler = null;
        } else {
            Log.d(TAG, "Got auto-focus callback, but no handler for it");
        }
    }
}
