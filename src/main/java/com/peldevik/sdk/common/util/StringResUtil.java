/*
 * Resolves resource ids through the context's Resources. get and getStringById forward to
 * getString, and showToast shows that text as a short toast.
 */
package com.peldevik.sdk.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Texts and colours by resource id.
 */
public class StringResUtil {

	public static String getString(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	/** Same as getString. */
	public static String get(Context context, int resId) {
		return getString(context, resId);
	}

	/** Same as getString. */
	public static String getStringById(Context context, int resId) {
		return getString(context, resId);
	}

	public static int getColor(Context context, int resId) {
		// getColor with only an id applies no theme, and an unknown id throws rather than giving a
		// default.
		return context.getResources().getColor(resId);
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, getString(context, resId), Toast.LENGTH_SHORT).show();
	}
}
