package com.peldevik.sdk.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView for the live centre: scripts, storage and media play without a user gesture, so the
 * stream keeps playing while the view is parked by LiveWebManager.
 */
public class MediaWebView extends WebView {

    public MediaWebView(Context context) {
        super(context);
        init();
    }

    public MediaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setDefaultTextEncodingName("UTF-8");
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient());
    }
}
