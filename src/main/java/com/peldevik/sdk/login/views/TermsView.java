/*
 * Shows one of several agreement or policy pages in a WebView built in code. A UrlType passed to a
 * constructor, or the user agreement by default, picks both the URL and the title set in
 * onAttachedToWindow. The URL comes from SdkExtPrefs, with SdkConfig fallbacks for two types. init
 * loads the page only when the network is connected and the URL is non-empty, and shows the
 * activity's waiting dialog until load progress reaches 100 or the view is shown. Detaching clears
 * the WebView cache and databases and destroys the WebView, so one instance serves a single
 * display.
 */
package com.peldevik.sdk.login.views;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peldevik.sdk.common.constant.SdkConfig;
import com.peldevik.sdk.common.entity.BaseActivity;
import com.peldevik.sdk.common.entity.SdkExtPrefs;
import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.common.util.NetworkUtil;
import com.peldevik.sdk.common.util.StringResUtil;
import com.peldevik.sdk.common.views.BaseView;
import com.peldevik.sdk.utils.ResUtil;

public class TermsView extends BaseView {

	BaseActivity activity;
	WebView webView;
	LayoutInflater layoutInflater;
	private String currentUrl = null;
	/**
	 * Holds the int from UrlType.getType; init and onAttachedToWindow compare it against each
	 * constant's type to choose the URL and the title.
	 */
	private int urlType = 0;
	
	/**
	 * 用户 类型 0：用户协议；1：隐私政策
	 */
	public enum UrlType{
		/**
		 * These constants supply the ints 0 to 4 that get stored in urlType.
		 */
		USR_AGREEMENT_URL(0),USR_PRIVATE_URL(1), GAME_CONVENTION_URL(2), CHILD_RULE_URL(3), USERGUIDE_URL(4);
		
		int type;
		UrlType(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}
	}
	
	
	public TermsView(BaseActivity activity) {
		super(activity);
		init(activity, UrlType.USR_AGREEMENT_URL.getType());
	}

	public TermsView(BaseActivity activity, UrlType urlType) {
		super(activity);
		init(activity, urlType.getType());
	}
	
	private void init(BaseActivity activity, int type) {
		this.urlType = type;
		this.activity = activity;
		layoutInflater = LayoutInflater.from(activity);
		// The WebView is created in code and installed through setMainViewAsWebView instead of
		// coming from a layout.
		this.webView = new WebView(getContext());
		this.webView.setBackgroundColor(Color.parseColor("#fff2ebdc"));
		this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links open inside this WebView instead of leaving the view.
				view.loadUrl(url);  
                return true;  
			} 
		});
		this.webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					TermsView.this.activity.cancelWaitingDialog();
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		setMainViewAsWebView(this.webView);
		
		//默认为用户协议
		if (UrlType.USR_AGREEMENT_URL.getType() == urlType ){
			// Only the game convention and child rule types fall back to SdkConfig when the stored
			// URL is empty; for the other types an empty URL is logged and nothing loads.
			currentUrl = SdkExtPrefs.getStoredG(activity);
		}else if (UrlType.USR_PRIVATE_URL.getType() == urlType ){
			currentUrl = SdkExtPrefs.getPrivateUrl(activity);
		}else if (UrlType.GAME_CONVENTION_URL.getType() == urlType ){
			currentUrl = SdkExtPrefs.getGameConventionUrl(activity);
			if (TextUtils.isEmpty(currentUrl)){
				currentUrl = SdkConfig.gameAgreementUrl;
			}
		} else if (UrlType.CHILD_RULE_URL.getType() == urlType) {
			currentUrl = SdkExtPrefs.getChildRuleUrl(activity);
			if (TextUtils.isEmpty(currentUrl)){
				currentUrl = SdkConfig.childRuleUrl;
			}
		} else if (UrlType.USERGUIDE_URL.getType() == urlType) {
			currentUrl = SdkExtPrefs.getUserGuideUrl(activity);
		} else {
			currentUrl = SdkExtPrefs.getStoredG(activity);
		} 
		// When offline, a toast is shown and nothing is loaded, not even after a later reconnect,
		// because init runs only once, from the constructor.
		if ( !NetworkUtil.isNetworkConnected(this.getContext())) {
			this.activity.showToastMsg(StringResUtil.getString(getContext(), ResUtil.getStringId(activity, "slyx_no_netwrok_connected")));
		}else if (currentUrl == null || "".equals(currentUrl)){
			Logger2.log("TermsView currentUrl is empty");
		}else{
			// The dialog is shown before loading, and either onProgressChanged at 100 or onShown
			// closes it.
			this.activity.showWaitingDialog();
			this.webView.loadUrl(currentUrl);
		}
	}

	@Override
	public void onShown(boolean pushed) {
		// Cancels the waiting dialog once the view is shown, even if the page is still loading.
		this.activity.cancelWaitingDialog();
	}

	@Override
	protected void onAttachedToWindow() {
		this.activity.showTitleBar(true);
		//用户 类型 0：用户协议；1：隐私政策
		if (UrlType.USR_AGREEMENT_URL.getType() == urlType ){
			this.activity.setTitleDesc(View.VISIBLE, StringResUtil.getString(getContext(), ResUtil.getStringId(activity, "cmge_terms_title")));
		}else if (UrlType.USR_PRIVATE_URL.getType() == urlType ){
			this.activity.setTitleDesc(View.VISIBLE, StringResUtil.getString(getContext(), ResUtil.getStringId(activity, "cmge_usr_private_agreement_title")));
		}else if (UrlType.GAME_CONVENTION_URL.getType() == urlType ){
			this.activity.setTitleDesc(View.VISIBLE, StringResUtil.getString(getContext(), ResUtil.getStringId(activity, "slyx_anti_addiction_convention")));
		}else if (UrlType.CHILD_RULE_URL.getType() == urlType){
			this.activity.setTitleDesc(View.VISIBLE, StringResUtil.getString(getContext(), ResUtil.getStringId(activity, "slyx_policy_privacy_child")));
		}else if (UrlType.USERGUIDE_URL.getType() == urlType){
			this.activity.setTitleDesc(View.VISIBLE, StringResUtil.getString(getContext(), ResUtil.getStringId(activity, "slyx_policy_userguide")));
		} else {
			this.activity.setTitleDesc(View.VISIBLE, StringResUtil.getString(getContext(), ResUtil.getStringId(activity, "abc_terms_title")));
		}
		
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		Logger2.log("BBSView onDetachedFromWindow() called");
		// The cache and the two WebView databases are cleared before destroy; after destroy the
		// WebView can no longer load pages, so this view should not be attached a second time.
		this.webView.clearCache(true);
		getContext().deleteDatabase("webview.db");
        getContext().deleteDatabase("webviewCache.db");
		webView.destroy();
		// Resets the title bar and the title that onAttachedToWindow set.
		this.activity.showTitleBar(false);
		this.activity.setTitleDesc(View.GONE,"");
		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View v) {
	}

}
