/*
 * Every method writes one Android log line under TAG, and each alias only forwards, so output
 * levels come from four places: log and debug use debug, info uses info, error uses error.
 */
package com.peldevik.sdk.common.util;

import android.util.Log;

/**
 * SDK log wrappers, all under one tag.
 */
public class Logger2 {

	public static final String TAG = "cmge_sdk";

	public static void log(Object msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	/**
	 * The caller's tag becomes a prefix in the message text, not the log tag; tag "JsonUtil" with
	 * msg "x" logs "JsonUtil: x" under cmge_sdk.
	 */
	public static void log(String tag, String msg) {
		Log.d(TAG, tag + ": " + msg);
	}

	public static void debug(Object msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		Log.d(TAG, tag + ": " + msg);
	}

	public static void info(Object msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	/**
	 * String.valueOf turns a null message into the text "null" instead of passing null on.
	 */
	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void logError(String msg) {
		error(msg);
	}

	public static void logInfo(Object msg) {
		info(msg);
	}

	public static void logDebug(String msg) {
		debug(msg);
	}

	public static void d(String msg) {
		debug(msg);
	}

	/**
	 * With one argument this reaches the Object overload of log, so it logs at debug level.
	 */
	public static void print(String msg) {
		log(msg);
	}
}
