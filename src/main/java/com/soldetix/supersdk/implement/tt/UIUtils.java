package com.soldetix.supersdk.implement.tt;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes in dp for template (express) ads.
 */
public class UIUtils {

	public static float getScreenWidthDp(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels / dm.density;
	}

	/**
	 * Screen height in dp.
	 */
	public static float getHeight(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		return dm.heightPixels / dm.density;
	}
}
