package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk): the served core 11.11.1 loads a native library that
 * cannot load under Robolectric. Called members only; no Weibo app here. The app's key, redirect URL and scope.
 */
public class AuthInfo {
	final String appKey;

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
	}
}
