package com.peldevik.sdk.pay.common.views;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.peldevik.sdk.utils.ResUtil;

/**
 * Notice with one confirm button: the pay-success notice by default, or any title and message.
 * The click listener decides what confirm does (usually cancel plus the next step).
 */
public class PaySuccessDialog extends Dialog {

	public PaySuccessDialog(Activity activity, View.OnClickListener listener) {
		this(activity, listener, null, null);
	}

	public PaySuccessDialog(Activity activity, View.OnClickListener listener, String title, String msg) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtil.getLayoutId(activity, "slyx_pay_success_dialog"));
		setCancelable(false);
		TextView titleTv = (TextView) findViewById(ResUtil.getId(activity, "slyx_pay_success_title"));
		TextView msgTv = (TextView) findViewById(ResUtil.getId(activity, "slyx_pay_success_msg"));
		Button confirm = (Button) findViewById(ResUtil.getId(activity, "slyx_pay_success_confirm"));
		if (!TextUtils.isEmpty(title)) {
			titleTv.setText(title);
		}
		if (!TextUtils.isEmpty(msg)) {
			msgTv.setText(msg);
		}
		confirm.setOnClickListener(listener);
	}
}
