/*
 * Shows a web page in a WebView and reports the outcome to a caller's Handler. Each static start
 * method stores the Handler and what-code in static fields, then launches the Activity with URL,
 * title, open type, order id and payment id extras. onCreate reads those extras, sets up the bar
 * and calls setupWebView, which loads the URL and attaches a PayCbJsInterface as "JsAndroid" so
 * page script can deliver the result. Back presses send a cancellation text to the same Handler,
 * and finish cancels the timer and task when they are set.
 */
package com.peldevik.sdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldevik.sdk.common.entity.WxChargeResp;
import com.peldevik.sdk.common.util.BaseAsyncTask;
import com.peldevik.sdk.common.views.WaitingDialog;
import com.peldevik.sdk.pay.common.entity.ChargeResult;
import com.peldevik.sdk.utils.ResUtil;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends Activity implements View.OnClickListener {

	/**
	 * These are shared by every instance and overwritten by each start call, so the last launch
	 * decides where results go; setupWebView passes the values current at that time to the JS
	 * bridge.
	 */
	static Handler resultHandler;
	static int resultWhat;
	private static final String REFER_URL_KEY = "REFERURL";
	public static final int OPEN_TYPE_DEFAULT = 0;
	public static final int OPEN_TYPE_PAY = 1;
	private static String URL_KEY = "url";
	private static String TITLE_KEY = "title";
	private static String OPEN_TYPE_KEY = "OPEN_TYPE";
	private static String PAYMENT_ID_KEY = "PAYMENTID";
	private static String ORDER_ID_KEY = "ORDERID";
	private int openType = OPEN_TYPE_DEFAULT;
	private int reserved = 0;
	private String orderId = null;
	private int paymentId = 0;

	private LinearLayout barLayout;
	private TextView titleView;
	private ImageView backButton;
	private WebView webView;
	private Dialog loadingDialog;
	private String url;
	private CountDownTimer timer = null;
	private BaseAsyncTask<WxChargeResp> task = null;
	private boolean active = true;
	private ChargeResult payResult = null;
	private String referer = null;

	private void setupWebView() {
		// Caching, DOM storage and the database are turned off so each load comes from the
		// network, while JavaScript stays on so the page can call the bridge.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setDatabaseEnabled(false);
		webView.getSettings().setDomStorageEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// payment 223 is loaded with the Referer passed in by the caller
		if (223 == paymentId && referer != null && referer.length() > 0) {
			Map<String, String> extraHeaders = new HashMap<String, String>();
			extraHeaders.put("Referer", referer);
			webView.loadUrl(url, extraHeaders);
		} else {
			webView.loadUrl(url);
		}
		webView.addJavascriptInterface(new PayCbJsInterface(this, resultHandler,
				resultWhat), "JsAndroid");
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// This is null until onCreate assigns the dialog, which happens right after
				// setupWebView starts loading.
				if (loadingDialog != null) {
					WaitingDialog.dismissWaitingDialog(loadingDialog);
				}

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				Map<String, String> extraHeaders = new HashMap<String, String>();

				// Every in-page navigation carries a Referer: the caller's value for payment 223
				// when it is non-empty, otherwise the URL of the page now shown.
				if (223 == paymentId && referer != null && referer.length() > 0) {
					extraHeaders.put("Referer", referer);
				} else {
					extraHeaders.put("Referer", view.getUrl());
				}
				try {
					// Wallet-app schemes go to the system as ACTION_VIEW intents instead of
					// loading in the WebView; if starting the intent throws, for example when no
					// app handles the scheme, the navigation is dropped.
					if (url.startsWith("weixin://")||url.startsWith("alipays://")) {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						startActivity(intent);
						return true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return true;
				}
				// All other URLs are reloaded by hand so that the Referer header above is sent;
				// returning true stops the WebView's own load of the same URL.
				view.loadUrl(url, extraHeaders);// 让WebView自己处理这种Url
				return true;

			}
		});

	}

	/**
	 * Launches with the default open type, an empty order id and payment id 0, so no referer extra
	 * is set and the bar is hidden whenever h is non-null.
	 */
	public static void startPage(Context c, Handler h, int resultWhat,
                                 String pageUrl, String pageTitle) {
		resultHandler = h;
		WebViewActivity.resultWhat = resultWhat;
		Intent i = new Intent();
		i.putExtra(URL_KEY, pageUrl);
		i.putExtra(TITLE_KEY, pageTitle);
		i.putExtra(OPEN_TYPE_KEY, WebViewActivity.OPEN_TYPE_DEFAULT);
		i.putExtra(ORDER_ID_KEY, "");
		i.putExtra(PAYMENT_ID_KEY, 0);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setClass(c, WebViewActivity.class);
		c.startActivity(i);

	}

	public static void startPageWithType(Context c, Handler h, int resultWhat,
                                          String pageUrl, String pageTitle, int openType) {
		resultHandler = h;
		WebViewActivity.resultWhat = resultWhat;
		Intent i = new Intent();
		i.putExtra(URL_KEY, pageUrl);
		i.putExtra(TITLE_KEY, pageTitle);
		i.putExtra(OPEN_TYPE_KEY, openType);
		i.putExtra(ORDER_ID_KEY, "");
		i.putExtra(PAYMENT_ID_KEY, 0);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setClass(c, WebViewActivity.class);
		c.startActivity(i);
	}

	/**
	 * Only this launcher passes order id, payment id and referer, and the referer affects the
	 * Referer header only when paymentId is 223.
	 */
	public static void startPageWithExtras(Context c, Handler h,
										   int resultWhat, String pageUrl, String pageTitle, int openType,
										   String orderId, int paymentId, String referUrl) {
		resultHandler = h;
		WebViewActivity.resultWhat = resultWhat;
		Intent i = new Intent();
		i.putExtra(URL_KEY, pageUrl);
		i.putExtra(TITLE_KEY, pageTitle);
		i.putExtra(OPEN_TYPE_KEY, openType);
		i.putExtra(ORDER_ID_KEY, orderId);
		i.putExtra(PAYMENT_ID_KEY, paymentId);
		i.putExtra(REFER_URL_KEY, referUrl);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setClass(c, WebViewActivity.class);
		c.startActivity(i);
	}

	@Override
	public void finish() {
		if (timer != null) {
			timer.cancel();
		}
		if (task != null) {
			task.cancel(true);
		}
		super.finish();
	}

	@Override
	public void onBackPressed() {
		if (timer != null)
			timer.cancel();
		if (task != null)
			task.cancel(true);
		// The slyx_operate_cancelled text is sent as obj, so a result Handler sees it like any
		// other non-success string.
		if (resultHandler != null) {
			Message m = resultHandler.obtainMessage();
			m.what = resultWhat;
			m.obj = this.getResources().getString(
					ResUtil.getStringId(this,"slyx_operate_cancelled"));
			resultHandler.sendMessage(m);
			finish();
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtil.getId(WebViewActivity.this,"slyx_pay_back")) {
			onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtil.getLayoutId(this,"slyx_pay_web_activity"));
		Intent intent = this.getIntent();
		openType = intent.getIntExtra(OPEN_TYPE_KEY, OPEN_TYPE_DEFAULT);
		orderId = intent.getStringExtra(ORDER_ID_KEY);
		paymentId = intent.getIntExtra(PAYMENT_ID_KEY, 0);
		referer = intent.getStringExtra(REFER_URL_KEY);
		barLayout = (LinearLayout) findViewById(ResUtil.getId(this,"slyx_pay_web_bar"));
		titleView = (TextView) findViewById(ResUtil.getId(this,"slyx_pay_title"));
		backButton = (ImageView) findViewById(ResUtil.getId(this,"slyx_pay_back"));
		// The bar with its back button is hidden only for a default-type page opened with a result
		// Handler; pay-type pages always show it.
		if (resultHandler != null && openType == OPEN_TYPE_DEFAULT) {
			barLayout.setVisibility(View.GONE);
		} else {
			barLayout.setVisibility(View.VISIBLE);
		}
		backButton.setOnClickListener(this);
		webView = (WebView) findViewById(ResUtil.getId(this,"slyx_pay_wv"));

		url = intent.getStringExtra(URL_KEY);
		titleView.setText(intent.getStringExtra(TITLE_KEY));

		setupWebView();
		// Cancelling the waiting dialog closes the whole Activity, and finish also cancels the
		// timer and task when they are set.
		loadingDialog = WaitingDialog.showCancelableWaitingDialog(this,
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						WebViewActivity.this.finish();
					}
				});
	}

}
