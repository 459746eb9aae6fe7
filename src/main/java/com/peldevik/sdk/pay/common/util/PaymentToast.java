/*
 * Forwards an Activity-scoped call to PayErrorToast.show, which shows a short toast; call it from
 * the main thread.
 */
package com.peldevik.sdk.pay.common.util;

import android.app.Activity;

import com.peldevik.sdk.pay.common.task.PayErrorToast;

/**
 * Pay toast (same as PayErrorToast.show).
 */
public class PaymentToast {

	public static void show(Activity activity, String text) {
		PayErrorToast.show(activity, text);
	}
}
