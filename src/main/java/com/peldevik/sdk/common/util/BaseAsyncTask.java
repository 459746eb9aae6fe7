/*
 * Runs one background job on a fresh thread each time execute is called, and posts the result to
 * the main thread. If doInBackground throws, the exception is logged and null is delivered
 * instead.
 */
package com.peldevik.sdk.common.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * doInBackground runs on a worker thread; onPostExecute and onCancelled run on the main thread.
 * After cancel the result is dropped and onCancelled is called once.
 */
public abstract class BaseAsyncTask<T> {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private volatile boolean canceled = false;
	private Thread worker;

	protected abstract T doInBackground();

	public abstract Activity getOwnerActivity();

	protected void onPostExecute(T result) {
	}

	protected void onCancelled() {
	}

	public synchronized void execute() {
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				T result = null;
				try {
					result = doInBackground();
				} catch (Exception e) {
					Logger2.log("BaseAsyncTask", "doInBackground failed: " + e);
				}
				final T finalResult = result;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// canceled is read on the main thread when the result arrives. A cancel
						// made after the worker finished but before this runs still drops the
						// result.
						if (!canceled) {
							onPostExecute(finalResult);
						}
					}
				});
			}
		}, "BaseAsyncTask");
		worker.start();
	}

	/**
	 * Returns false when already cancelled.
	 */
	public synchronized boolean cancel(boolean mayInterruptIfRunning) {
		if (canceled) {
			return false;
		}
		canceled = true;
		// interrupt only sets the thread's flag. doInBackground stops early only if it checks that
		// flag or is blocked in an interruptible call.
		if (mayInterruptIfRunning && worker != null) {
			worker.interrupt();
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			onCancelled();
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					onCancelled();
				}
			});
		}
		return true;
	}

	public boolean isCanceled() {
		return canceled;
	}
}
