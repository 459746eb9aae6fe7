/*
 * Runs one protocol request at a time on a BaseAsyncTask and reports a boolean through
 * ActivateCallback. A single shared instance holds the current activeTask, and starting a new
 * request cancels one still pending. activate calls LoginApiClient.requestProtocol, while
 * activateWithFlag uploads a ProtocolIdentifyReq through uploadScanStatus. Success means a
 * non-null result with code 0; anything else reports false, and a null result also shows a
 * network-error toast first.
 */
package com.peldevik.sdk.dialog;

import android.app.Activity;

import com.peldevik.sdk.identify.ProtocolIdentifyReq;
import com.peldevik.sdk.protocol.ProtocolRespHolder;
import com.peldevik.sdk.common.entity.Result;
import com.peldevik.sdk.common.util.BaseAsyncTask;
import com.peldevik.sdk.common.util.StringResUtil;
import com.peldevik.sdk.login.helper.LoginApiClient;
import com.peldevik.sdk.utils.ResUtil;

public class ProtocolActivator {

	/**
	 * Created lazily by getInstance.
	 */
	private static ProtocolActivator instance = null;
	/**
	 * The request in flight, or null when idle; every completion path resets it to null, so a
	 * later cancel does nothing.
	 */
	private BaseAsyncTask<Result> activeTask = null;

	public static ProtocolActivator getInstance() {
		if (instance == null) {
			instance = new ProtocolActivator();
		}
		return instance;
	}

	/**
	 * synchronized, so cancelling the old task and replacing it happen as one step for each call
	 * on this instance.
	 */
	public synchronized void activate(final Activity activity,
			final ActivateCallback callback) {
		// Only one request is kept: a pending earlier one is cancelled before the new task is
		// created.
		if (activeTask != null) {
			activeTask.cancel(true);
		}

		activeTask = new BaseAsyncTask<Result>() {
			@Override
			public Activity getOwnerActivity() {
				return activity;
			}

			@Override
			protected Result doInBackground() {
				return requestActivate();
			}

			protected Result requestActivate() {
				return LoginApiClient.getInstance(activity).requestProtocol(activity);
			}

			@Override
			protected void onPostExecute(Result result) {
				handleResult(result);
			}

			@Override
			protected void onCancelled() {
				StringResUtil
						.showToast(
								activity,
								ResUtil.getStringId(activity,
										"slyx_activate_cancel"));
				callback.onResult(false);
				activeTask = null;
			}

			protected void handleResult(Result result) {
				// A null result means no response: the toast is shown, then control falls through
				// to the failure branch, so the callback still gets false.
				if (result == null) {
					StringResUtil.showToast(activity, ResUtil.getStringId(activity,
							"cmge_netwrok_error"));
				}
				ProtocolRespHolder resultHolder = (ProtocolRespHolder) result;
				// Code 0 is the only value treated as success.
				if (resultHolder != null && resultHolder.code == 0) {
					callback.onResult(true);
					activeTask = null;
				} else {
					callback.onResult(false);
					activeTask = null;
				}
			}
		};
		activeTask.execute();
	}
	

	/**
	 * Same flow as activate, but sends a ProtocolIdentifyReq through LoginApiClient.uploadScanStatus.
	 */
	public synchronized void activateWithFlag(final Activity activity, final boolean flag,
			final ActivateCallback callback) {
		if (activeTask != null) {
			activeTask.cancel(true);
		}

		activeTask = new BaseAsyncTask<Result>() {
			@Override
			public Activity getOwnerActivity() {
				return activity;
			}

			@Override
			protected Result doInBackground() {
				return requestActivate();
			}

			protected Result requestActivate() {
				return LoginApiClient.getInstance(activity)
						.uploadScanStatus(new ProtocolIdentifyReq(flag));
			}

			@Override
			protected void onPostExecute(Result result) {
				handleResult(result);
			}

			@Override
			protected void onCancelled() {
				StringResUtil
						.showToast(
								activity,
								ResUtil.getStringId(activity,
										"slyx_activate_cancel"));
				callback.onResult(false);
				activeTask = null;
			}

			protected void handleResult(Result result) {
				if (result == null) {
					StringResUtil.showToast(activity, ResUtil.getStringId(activity,
							"cmge_netwrok_error"));
				}
				// Only the base Result type is checked here, so any Result subclass returned by
				// uploadScanStatus is accepted.
				Result resultHolder = (Result) result;
				if (resultHolder != null && resultHolder.code == 0) {
					callback.onResult(true);
					activeTask = null;
				} else {
					callback.onResult(false);
					activeTask = null;
				}
			}
		};
		activeTask.execute();
	}
	
	/**
	 * Does nothing when idle; otherwise it cancels the task and clears the reference.
	 */
	public void cancel() {
		if (activeTask != null) {
			activeTask.cancel(true);
			activeTask = null;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		cancel();
		super.finalize();
	}

	/**
	 * Receives true only when the server reply has code 0.
	 */
	public static interface ActivateCallback {
		void onResult(boolean ret);
	}
}
