package com.peldevik.sdk.common.util;

import android.content.Context;

import java.util.HashMap;

/**
 * Device identifiers, gathered by init. getIdentifiers is the map of the MSA ids (keys MSA_OAID,
 * MSA_VAID, MSA_AAID); no MSA id supplier runs in this build, so it stays empty.
 */
public class IdentifierCache {

	private static final IdentifierCache instance = new IdentifierCache();

	private final HashMap<String, String> identifiers = new HashMap<String, String>();
	private final HashMap<String, String> deviceIds = new HashMap<String, String>();

	private IdentifierCache() {
	}

	public static IdentifierCache getInstance() {
		return instance;
	}

	/**
	 * Reads the device ids; a later call reads them again.
	 */
	public static void init(Context context) {
		if (context == null) {
			return;
		}
		synchronized (instance) {
			instance.deviceIds.put("ANDROID_ID", AppUtil.getDeviceId(context));
			instance.deviceIds.put("IMEI", AppUtil.getImei(context));
			instance.deviceIds.put("UUID", AppUtil.getFirstUuid(context));
		}
	}

	public synchronized HashMap<String, String> getIdentifiers() {
		return new HashMap<String, String>(identifiers);
	}

	/**
	 * The device ids with the MSA ids.
	 */
	public synchronized HashMap<String, String> getDeviceIds() {
		HashMap<String, String> ids = new HashMap<String, String>(deviceIds);
		ids.putAll(identifiers);
		return ids;
	}
}
