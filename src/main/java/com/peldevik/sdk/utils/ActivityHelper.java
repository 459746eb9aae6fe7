package com.peldevik.sdk.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Window set-up shared by the SDK's full-screen activities.
 */
public class ActivityHelper {

	/**
	 * Lets the content use the display cutout area (API 28 on), as the login screen does.
	 */
	public static void init(Activity activity) {
		if (Build.VERSION.SDK_INT >= 28) {
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			activity.getWindow().setAttributes(lp);
		}
	}
}
