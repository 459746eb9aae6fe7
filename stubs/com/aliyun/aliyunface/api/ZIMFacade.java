/*
 * Stand-in for the Aliyun face-verification SDK (com.aliyun.aliyunface.api.ZIMFacade): only the
 * members the project calls. No face check runs here.
 */
package com.aliyun.aliyunface.api;

import android.content.Context;

public class ZIMFacade {

	public static void install(Context context) {
	}

	/**
	 * The device description the server needs to issue a certify id: here a plain JSON text
	 * naming the device.
	 */
	public static String getMetaInfos(Context context) {
		return "{\"deviceType\":\"android\",\"model\":\"" + android.os.Build.MODEL + "\"}";
	}
}
