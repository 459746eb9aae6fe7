/*
 * Reads the active network from ConnectivityManager and answers connectivity questions from it,
 * treating any failure to get the service or the network as no network. The three availability
 * checks run the same test, isWifi adds a type check, and getNetworkType names the network without
 * checking that it is connected. getHttpClient builds a new Apache client on every call, with
 * timeouts taken from SdkConfig.
 */
package com.peldevik.sdk.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.peldevik.sdk.common.constant.SdkConfig;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Network state and the HTTP client for plain GETs.
 */
public class NetworkUtil {

	/**
	 * Null when the service is missing, no network is active, or the lookup throws; every caller
	 * reads null as no network.
	 */
	private static NetworkInfo activeNetwork(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			return cm == null ? null : cm.getActiveNetworkInfo();
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/** Same as isNetworkAvailable. */
	public static boolean isConnected(Context context) {
		return isNetworkAvailable(context);
	}

	/** Same as isNetworkAvailable. */
	public static boolean isNetworkConnected(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * The subtype name on mobile (e.g. "LTE"), else the type name; null without a network.
	 */
	public static String getNetworkType(Context context) {
		// Unlike isWifi, this does not check isConnected, so a network that is still connecting
		// gets a name too.
		NetworkInfo info = activeNetwork(context);
		if (info == null) {
			return null;
		}
		// A mobile network whose subtype name is null or empty falls back to the type name.
		if (info.getType() == ConnectivityManager.TYPE_MOBILE && info.getSubtypeName() != null
				&& info.getSubtypeName().length() > 0) {
			return info.getSubtypeName();
		}
		return info.getTypeName();
	}

	/**
	 * A new client with the SDK's connect and read timeouts.
	 */
	public static HttpClient getHttpClient(Context context) {
		HttpParams params = new BasicHttpParams();
		// SdkConfig holds seconds while the Apache params take milliseconds, so a value of 15
		// becomes 15000.
		HttpConnectionParams.setConnectionTimeout(params, SdkConfig.connectTimeoutSeconds * 1000);
		HttpConnectionParams.setSoTimeout(params, SdkConfig.readTimeoutSeconds * 1000);
		return new DefaultHttpClient(params);
	}

	/** Same as getHttpClient. */
	public static HttpClient createHttpClient(Context context) {
		return getHttpClient(context);
	}
}
