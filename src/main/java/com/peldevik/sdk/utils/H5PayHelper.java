package com.peldevik.sdk.utils;

import android.app.Activity;
import android.os.Handler;

import com.peldevik.sdk.pay.WebViewActivity;

/**
 * Runs an H5 pay page in WebViewActivity (opened as a pay page when payPage is true). The page
 * reports "success" or "fail" to the message handler under the given what; returnUrl goes along as
 * the page's referer.
 */
public class H5PayHelper {
	private final Activity activity;
	private final boolean payPage;
	private final int paymentId;
	private final String returnUrl;

	public H5PayHelper(Activity activity, Boolean payPage, int paymentId, String returnUrl) {
		this.activity = activity;
		this.payPage = payPage != null && payPage.booleanValue();
		this.paymentId = paymentId;
		this.returnUrl = returnUrl;
	}

	/**
	 * resultHandler takes the result instead when no message handler is given.
	 */
	public void startPay(String url, Handler messageHandler, Handler resultHandler, int what) {
		Handler handler = messageHandler != null ? messageHandler : resultHandler;
		WebViewActivity.startPageWithExtras(activity, handler, what, url, "", payPage ? WebViewActivity.OPEN_TYPE_PAY : WebViewActivity.OPEN_TYPE_DEFAULT, "",
				paymentId, returnUrl == null ? "" : returnUrl);
	}
}
