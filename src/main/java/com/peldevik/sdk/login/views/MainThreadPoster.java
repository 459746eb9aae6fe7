/*
 * Runs Runnables on the Android main thread after a delay by wrapping each one in a Message that a
 * single static Handler, bound to the main Looper, unpacks and runs; post always waits
 * DEFAULT_DELAY (16 ms), while postDelayed takes the caller's delay.
 */
package com.peldevik.sdk.login.views;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MainThreadPoster {

    public static final int DEFAULT_DELAY = 16;

	private static final int MESSAGE_RUN = 1000;

    private static final Handler handler = new RunnableMessageHandler();

    /**
     * Static utility only: the constructor throws even if it is reached through reflection.
     */
    private MainThreadPoster() {
        throw new UnsupportedOperationException();
    }

    public static void post(Runnable r) {
        Message message = new Message();
        message.what = MESSAGE_RUN;
        message.obj = r;
        handler.sendMessageDelayed(message, DEFAULT_DELAY);
    }

    public static void postDelayed(Runnable r, long delay) {
        Message message = new Message();
        message.what = MESSAGE_RUN;
        message.obj = r;
        handler.sendMessageDelayed(message, delay);
    }

    private static class RunnableMessageHandler extends Handler {

        RunnableMessageHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_RUN:
                    // A message posted with a null Runnable is dropped silently.
                    if (msg.obj != null) {
                        ((Runnable) msg.obj).run();
                    }
                    break;
            }
        }

    }
}
