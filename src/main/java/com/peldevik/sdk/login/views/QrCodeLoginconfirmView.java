/*
 * Shows a confirm/cancel screen for a scanned QR login code and, on confirm, sends that code to
 * the login server on a background task. The code given to the constructor is kept and used by the
 * confirm click; cancel just finishes the host activity. The task's result handler closes the
 * waiting dialog, then finishes the activity, showing the server's message or a no-network text
 * unless the call returned code 0. A dismissed flag, set on detach and cleared on attach, stops a
 * late result from toasting or finishing after the view has left the window.
 */
package com.peldevik.sdk.login.views;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.peldevik.sdk.common.entity.BaseActivity;
import com.peldevik.sdk.common.entity.Result;
import com.peldevik.sdk.common.entity.SessionPrefs;
import com.peldevik.sdk.common.util.BaseAsyncTask;
import com.peldevik.sdk.common.util.JsonUtil;
import com.peldevik.sdk.common.util.NetworkUtil;
import com.peldevik.sdk.common.util.StringResUtil;
import com.peldevik.sdk.common.util.StringUtil;
import com.peldevik.sdk.common.views.BaseView;
import com.peldevik.sdk.login.helper.LoginApiClient;
import com.peldevik.sdk.login.message.QrCodeLoginEntity;
import com.peldevik.sdk.utils.ResUtil;

public class QrCodeLoginconfirmView extends BaseView {

	BaseActivity activity;

	private Button confirmButton;
	private Button cancelButton;
	BaseAsyncTask<Result> loginTask = null;
	private BaseAsyncTask<String> qrTask = null;
	private boolean dismissed = false;
	private String qrCode = "";

	public QrCodeLoginconfirmView(BaseActivity activity, final String data) {
		super(activity, ResUtil.getLayoutId(activity, "slyx_qrcode_login_comfirm_view"));
		this.activity = activity;
		this.qrCode = data;
		initButtons();
	}

	private void confirmQrLogin(final String scanCode) {
		// Without a connection no task is started and no waiting dialog appears; only a toast is
		// shown.
		if (!NetworkUtil.isConnected(activity)) {
			activity.showToastMsg(StringResUtil.getString(getContext(), ResUtil.getStringId(activity, "slyx_no_netwrok_connected")));
		} else {
			qrTask = new BaseAsyncTask<String>() {
				@Override
				protected void onPostExecute(String response) {
					handleResult(response);
				}

				@Override
				protected void onCancelled() {

				}

				@Override
				protected String doInBackground() {
					return requestLogin();
				}

				protected String requestLogin() {

					return LoginApiClient.getInstance(activity).qrCodeAction(new QrCodeLoginEntity(scanCode, 3, String.valueOf(SessionPrefs.getSessionFieldH(activity))));
				}

				protected void handleResult(String json) {
					activity.cancelWaitingDialog();
					if (!dismissed) {
						// Default message, used both for a blank response and for a body that
						// JsonUtil could not turn into a Result.
						String errorMsg = activity.getResources().getString(ResUtil.getStringId(activity, "slyx_no_netwrok_connected"));
						if (!StringUtil.isBlank(json)) {
							Result result = (Result) JsonUtil.fromJson(Result.class, json);
							if (result != null) {
								// Code 0 means success: the activity closes with no toast.
								if (result.code == 0) {
									activity.finish();
									return;
								}
								errorMsg = result.message;
							}
						}
						activity.showToastMsg(errorMsg);
						activity.finish();
					}
				}

				@Override
				public Activity getOwnerActivity() {
					return activity;
				}
			};

			// The waiting dialog is shown after the task starts and is closed first thing in
			// handleResult, even when dismissed is set.
			qrTask.execute();
			activity.showWaitingDialog();
		}
	}

	private void initButtons() {
		confirmButton = (Button) findViewById(ResUtil.getId(activity, "qrcode_login_confirm"));
		confirmButton.setOnClickListener(this);

		cancelButton = (Button) findViewById(ResUtil.getId(activity, "qrcode_login_cancel"));
		cancelButton.setOnClickListener(this);
	}

	@Override
	protected void onAttachedToWindow() {
		dismissed = false;
		((BaseActivity)activity).showTitleBar(false);
		super.onAttachedToWindow();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResUtil.getId(activity, "qrcode_login_confirm")) {
			confirmQrLogin(qrCode);
		} else if (id == ResUtil.getId(activity, "qrcode_login_cancel")) {
			activity.finish();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		dismissed = true;
		super.onDetachedFromWindow();
	}

}
