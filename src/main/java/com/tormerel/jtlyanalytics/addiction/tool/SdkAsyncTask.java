package com.tormerel.jtlyanalytics.addiction.tool;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs doInBackground on a new thread and hands its result to onPostExecute on the main thread,
 * or calls onCancelled there instead when the owner activity is gone or finishing by then.
 */
public abstract class SdkAsyncTask<T> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected abstract T doInBackground();

    protected void onPostExecute(T result) {
    }

    protected void onCancelled() {
    }

    public abstract Activity getOwnerActivity();

    public void execute() {
        new Thread() {
            @Override
            public void run() {
                final T result = doInBackground();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        Activity owner = getOwnerActivity();
                        if (owner == null || owner.isFinishing()) {
                            onCancelled();
                        } else {
                            onPostExecute(result);
                        }
                    }
                });
            }
        }.start();
    }
}
