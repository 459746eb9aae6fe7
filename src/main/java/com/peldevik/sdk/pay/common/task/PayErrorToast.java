package com.peldevik.sdk.pay.common.task;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * Pay toasts, and the pay type last used (kept so the pay list can select it again).
 */
public class PayErrorToast {

	private static final String PREFS = "slyx_pay_prefs";
	private static final String KEY_LAST_PAY_TYPE = "last_pay_type";

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Records the pay type of a finished payment. Runs on the ChargeTask thread, so no UI here.
	 */
	public static void showError(Context context, int payType) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putInt(KEY_LAST_PAY_TYPE, payType).apply();
	}

	/**
	 * The pay type recorded last, or -1.
	 */
	public static int getLastPayType(Activity activity) {
		return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_LAST_PAY_TYPE, -1);
	}
}
