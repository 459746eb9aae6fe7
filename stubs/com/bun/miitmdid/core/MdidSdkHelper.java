/*
 * Stand-in for the MSA device-id library (com.bun.miitmdid.core.MdidSdkHelper): only the member the
 * project calls. No device-id provider exists here, so every request is answered "not supported"
 * through the caller's listener.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {

	/**
	 * Answers at once with OnSupport(false, null) and returns 0 (request taken).
	 */
	public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
		if (listener != null) {
			listener.OnSupport(false, null);
		}
		return 0;
	}
}
