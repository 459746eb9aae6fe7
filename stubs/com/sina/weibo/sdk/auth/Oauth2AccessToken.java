package com.sina.weibo.sdk.auth;

/**
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk): the served core 11.11.1 loads a native library that
 * cannot load under Robolectric. Called members only; no Weibo app here. A plain token made from the app key.
 */
public class Oauth2AccessToken {
	final String token;

	Oauth2AccessToken(String token) {
		this.token = token;
	}

	/** Made by the stand-in's authorize from the registered app key. */
	public static Oauth2AccessToken of(AuthInfo info) {
		return new Oauth2AccessToken("wb_" + info.appKey);
	}
}
