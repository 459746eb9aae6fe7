package com.peldevik.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.peldevik.sdk.common.entity.SdkExtPrefs;

/**
 * Resource ids by name, looked up with getIdentifier in the context's package. 0 when absent.
 */
public class ResUtil {

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getStringId(Context context, String name) {
		return getIdentifier(context, name, "string");
	}

	public static int getDrawableId(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	public static int getStyleId(Context context, String name) {
		return getIdentifier(context, name, "style");
	}

	public static int getAnimId(Context context, String name) {
		return getIdentifier(context, name, "anim");
	}

	public static int getColorId(Context context, String name) {
		return getIdentifier(context, name, "color");
	}

	/**
	 * The dragon drawable; while a red packet is offered (red paper URL set), its
	 * "_redpackage" variant when the package has one.
	 */
	public static int getDragonImageWithRedPackage(Context context, String name) {
		if (!TextUtils.isEmpty(SdkExtPrefs.getRedpaperUrl(context))) {
			int id = getDrawableId(context, name + "_redpackage");
			if (id != 0) {
				return id;
			}
		}
		return getDrawableId(context, name);
	}

	private static int getIdentifier(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
