/*
 * Abstract LinearLayout base for SDK screens that wraps one main content view. The constructor
 * chooses that view: a layout resource inflated to fill the parent, a layout sized in pixels and
 * pushed toward the vertical middle of the screen, a given view, a header above a list, or a
 * WebView added later. Subclasses take clicks through View.OnClickListener and can override the
 * onShown and isBackBlocked hooks.
 */
package com.peldevik.sdk.common.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.peldevik.sdk.common.util.Logger2;

public abstract class BaseView extends LinearLayout implements View.OnClickListener
{

	LayoutInflater inflater;
	public View mainView;

	public BaseView(Context context)
	{
		super(context);
	}

	public BaseView(Context context, int LayoutId)
	{
		super(context);
		// Inflated with no parent, so the root's own layout attributes are not applied; the
		// MATCH_PARENT params set next make it fill this view.
		inflater = LayoutInflater.from(context);
		mainView = inflater.inflate(LayoutId, null);
		mainView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(mainView, lp);
	}

	public BaseView(Context context, int LayoutId, int width_in_px, int height_in_px, int view_page)
	{
		super(context);
		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.CENTER);
		inflater = LayoutInflater.from(context);
		mainView = inflater.inflate(LayoutId, null);
		mainView.setLayoutParams(new LinearLayout.LayoutParams(width_in_px, height_in_px));
		// Measured with no size limit, so w and h are the content's natural size, not width_in_px
		// and height_in_px.
		int m1 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int m2 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		mainView.measure(m1, m2);
		int h = mainView.getMeasuredHeight();
		int w = mainView.getMeasuredWidth();
		
		WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);

		int height = metrics.heightPixels;
		
		Log.e("real view data", width_in_px+"   .....   "+height_in_px);
		Log.e("measure data", w+"   :   "+h);
		
		// Top padding centres the view. With a 1920 px screen and an h of 600, page 0 gets
		// (1920-600)/2 = 660. Page 1 uses height_in_px instead, so 800 gives 560, and only when
		// the screen is taller than it. Other page values get no padding.
		if(height > h){
			if(view_page == 0){
				int b = (height-h)/2;
				this.setPadding(0, b, 0, 0);
			}else if(view_page == 1 && height > height_in_px){
				int b = (height-height_in_px)/2;
				this.setPadding(0, b, 0, 0);
			}
		}

		Logger2.log("loginView - width=" + w+",height=" + h);
		this.addView(mainView);
	}

	public BaseView(Context context, View mainView)
	{
		super(context);
		this.mainView = mainView;
		mainView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(mainView, lp);
	}

	public void onShown(boolean shown)
	{
	}

	public boolean isBackBlocked()
	{
		return false;
	}

	/**
	 * 指定WebView作为该View的主View。
	 */
	public void setMainViewAsWebView(WebView webView)
	{
		// Appended after any existing child; the one-argument constructor adds none, so with it
		// the WebView is the only child.
		this.setOrientation(VERTICAL);

		mainView = webView;
		this.addView(mainView);
	}

	/**
	 * 指定顶部的View和底部的View。
	 * 
	 * @param header
	 *            在顶部的View
	 * @param listview
	 *            在底部的View
	 */
	public BaseView(Context context, View header, View listview)
	{
		super(context);
		this.setOrientation(VERTICAL);

		this.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mainView = listview;
		mainView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(mainView, lp);
	}

}
