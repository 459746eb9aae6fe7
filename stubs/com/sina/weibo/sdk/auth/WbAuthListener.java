package com.sina.weibo.sdk.auth;

import com.sina.weibo.sdk.common.UiError;

/**
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk): the served core 11.11.1 loads a native library that
 * cannot load under Robolectric. Called members only; no Weibo app here.
 */
public interface WbAuthListener {
	void onComplete(Oauth2AccessToken token);

	void onError(UiError error);

	void onCancel();
}
