/*
 * Typed get and put helpers over a private SharedPreferences file that the caller names on every
 * call, so file and key are chosen each time. Writes use apply, which updates memory at once and
 * writes to disk in the background. The boolean aliases only forward to getBoolean and putBoolean.
 */
package com.peldevik.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values in the SharedPreferences file of the given name. Missing values read as false,
 * Integer.MIN_VALUE or "".
 */
public class PreferenceHelper {

	private static SharedPreferences prefs(Context context, String fileName) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String fileName, String key) {
		return prefs(context, fileName).getBoolean(key, false);
	}

	public static void putBoolean(Context context, String fileName, String key, boolean value) {
		prefs(context, fileName).edit().putBoolean(key, value).apply();
	}

	/** Same as getBoolean. */
	public static boolean getBooleanValue(Context context, String fileName, String key) {
		return getBoolean(context, fileName, key);
	}

	/** Same as getBoolean. */
	public static boolean isSwitchOn(Context context, String fileName, String key) {
		return getBoolean(context, fileName, key);
	}

	/** Same as putBoolean. */
	public static void putBooleanValue(Context context, String fileName, String key, boolean value) {
		putBoolean(context, fileName, key, value);
	}

	/** Same as putBoolean. */
	public static void saveBoolean(Context context, String fileName, String key, boolean value) {
		putBoolean(context, fileName, key, value);
	}

	public static int getIntValue(Context context, String fileName, String key) {
		// Integer.MIN_VALUE stands for a missing key, so a stored Integer.MIN_VALUE reads the same
		// as no value.
		return prefs(context, fileName).getInt(key, Integer.MIN_VALUE);
	}

	public static void putIntValue(Context context, String fileName, String key, int value) {
		prefs(context, fileName).edit().putInt(key, value).apply();
	}

	public static String getStringValue(Context context, String fileName, String key) {
		// A stored empty string and a missing key both read as "".
		return prefs(context, fileName).getString(key, "");
	}

	public static void putStringValue(Context context, String fileName, String key, String value) {
		// In SharedPreferences a null value given to putString removes the key, so it reads back
		// as "".
		prefs(context, fileName).edit().putString(key, value).apply();
	}
}
