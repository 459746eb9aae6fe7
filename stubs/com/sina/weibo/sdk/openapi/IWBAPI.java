package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.share.WbShareCallback;

/**
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk): the served core 11.11.1 loads a native library that
 * cannot load under Robolectric. Called members only; no Weibo app here.
 */
public interface IWBAPI {
	void registerApp(Context context, AuthInfo authInfo, SdkListener listener);

	void authorize(Activity activity, WbAuthListener listener);

	void authorizeClient(Activity activity, WbAuthListener listener);

	void authorizeCallback(Activity activity, int requestCode, int resultCode, Intent data);

	void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly);

	void doResultIntent(Intent intent, WbShareCallback callback);
}
