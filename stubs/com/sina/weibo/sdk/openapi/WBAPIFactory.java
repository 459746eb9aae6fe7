package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.share.WbShareCallback;

/**
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk): the served core 11.11.1 loads a native library that
 * cannot load under Robolectric. Called members only; no Weibo app here. Registration succeeds at once, authorizing answers with a plain token made from the app key,
 * and a sent share is reported complete when its result intent comes back (cancelled when none
 * was sent).
 */
public class WBAPIFactory {

	public static IWBAPI createWBAPI(Context context) {
		return new IWBAPI() {
			private AuthInfo authInfo;
			private WeiboMultiMessage sent;

			@Override
			public void registerApp(Context context, AuthInfo info, SdkListener listener) {
				authInfo = info;
				listener.onInitSuccess();
			}

			@Override
			public void authorize(Activity activity, WbAuthListener listener) {
				listener.onComplete(Oauth2AccessToken.of(authInfo));
			}

			@Override
			public void authorizeClient(Activity activity, WbAuthListener listener) {
				authorize(activity, listener);
			}

			@Override
			public void authorizeCallback(Activity activity, int requestCode, int resultCode, Intent data) {
			}

			@Override
			public void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly) {
				sent = message;
			}

			@Override
			public void doResultIntent(Intent intent, WbShareCallback callback) {
				if (sent != null) {
					sent = null;
					callback.onComplete();
				} else {
					callback.onCancel();
				}
			}
		};
	}
}
