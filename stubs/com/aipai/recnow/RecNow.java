package com.aipai.recnow;

/**
 * Stand-in for the screen-recording SDK's toolbar (com.aipai.recnow.RecNow): no recorder here, it
 * only keeps whether the toolbar is enabled and shown.
 */
public class RecNow {
	private static boolean enabled;
	private static boolean shown;

	public static void enableToolbar() {
		enabled = true;
	}

	public static void showToolbar() {
		shown = enabled;
	}

	public static void hideToolbar() {
		shown = false;
	}
}
