/*
 * Shows a banner ad from the com.qq.e SDK inside a view group and relays its events to an
 * IAdListener. Each show request first removes and destroys the previous banner, builds a new
 * UnifiedBannerView, places it at the top or bottom through setPos, and then calls loadAD. The SDK
 * calls back into this object, which forwards load, show, click, close and failure to the stored
 * listener and reports show and failure to LYADStatistics. On failure it passes the request to
 * ReplaceTools and drops its own banner.
 */
package com.soldetix.supersdk.implement.gdt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.soldetix.supersdk.replace.BannerAdInterface;
import com.soldetix.supersdk.replace.ReplaceTools;
import com.soldetix.supersdk.tools.ADConfig;
import com.soldetix.supersdk.tools.LYADStatistics;
import com.ly.sdk.ad.IAdListener;
import com.ly.sdk.log.Log;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

public class BannerAdImpl implements UnifiedBannerADListener, BannerAdInterface{
	/**
	 * One shared instance is created on the first getInstance call, so its fields hold the
	 * container, listener and banner of the latest show request only.
	 */
	private static BannerAdImpl instance;
	private String TAG = "LYSDK_AD";
	private Activity mActivity;
	private ViewGroup mBannerContainer;
	private IAdListener mAdListener;
	private UnifiedBannerView bannerView;
	/**
	 * Only onNoAD reads this, passing it to the fallback provider, and only the position overload
	 * of showBannerAd sets it.
	 */
	private int mPos = 1; //0下 1上
	private BannerAdImpl(){
		
	}
	
	public static BannerAdImpl getInstance(){
		if (instance == null) {
			instance = new BannerAdImpl();
		}
		return instance;
	}
	
	private void initBannerAd(Activity activity, ViewGroup bannerContainer,
			IAdListener iAdListener){
		mActivity = activity;
		mAdListener = iAdListener;
		
		// Each call builds a new view with this object as its listener, so the callbacks below
		// report on whichever banner was created last; the refresh value comes from ADConfig.
		bannerView = new UnifiedBannerView(mActivity,ADConfig.GDTParams.BANNER_POS_ID, this);
         bannerView.setRefresh(ADConfig.GDTParams.BANNER_AD_TIME);
	}
	
	@Override
	public void showBannerAd(Activity activity, ViewGroup bannerContainer,
			IAdListener iAdListener) {
		Log.i(TAG, "GDT showBannerAd");
        // removeBannerView must run first, because it detaches the old banner from the
        // container it was added to.
        removeBannerView();
		mBannerContainer = bannerContainer;
		initBannerAd(activity, bannerContainer, iAdListener);
		// The container overload always places the banner at the top and leaves mPos unchanged, so
		// a later fallback uses the last position set by the other overload, or 1 if none.
		setPos(mBannerContainer, bannerView, 1);
		bannerView.loadAD();
	}
	@Override
	public void removeBannerView(){
		// The guard makes a second call, or a call before any show, do nothing, and setting the
		// field to null makes later removals skip the destroyed view.
		if(bannerView != null ){
			mBannerContainer.removeView(bannerView);
			bannerView.destroy();
			bannerView = null;
		}
	}

	@Override
	public void showBannerAd(Activity activity, int pos,
			IAdListener iAdListener) {
		Log.i(TAG, "GDT showBannerAd");
		mActivity = activity;
		mAdListener = iAdListener;
		mPos = pos;
		removeBannerView();
		// The activity's content root serves as the container, and whether it is a RelativeLayout
		// decides which branch of setPos places the banner.
		mBannerContainer =  (ViewGroup)mActivity.findViewById(android.R.id.content);

		initBannerAd(activity, mBannerContainer, iAdListener);
		setPos(mBannerContainer, bannerView, pos);
		bannerView.loadAD();
	}
	/**
	 * A pos of 1 means top, and any other value, including 0, means bottom.
	 */
	private void setPos(ViewGroup mAdContainer, View adView, int pos){
		if(mAdContainer instanceof RelativeLayout ){
			Log.i(TAG, "setPos   RelativeLayout");
			// In a RelativeLayout the banner is as wide as the screen and its height is that width
			// divided by 6.4, so a width of 1080 px gives 168.75, rounded to 169 px.
			RelativeLayout.LayoutParams lp= getUnifiedBannerLayoutParams2();
			if(pos == 1){
				lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			}else{
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			}
		    mAdContainer.addView(adView,lp);
		}else{
			Log.i(TAG, "setPos   FrameLayout");
			FrameLayout.LayoutParams lp = getUnifiedBannerLayoutParams();
			// In any other container the view gets a fixed 320 by 50 dp box centred horizontally,
			// which is 960 by 150 px at density 3.0.
			FrameLayout.LayoutParams adlp = new FrameLayout.LayoutParams(dpToPx(320), dpToPx(50));
			if(pos == 1){
				lp.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
				adlp.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
			}else{
				lp.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
				adlp.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
			}
			adlp.width= dpToPx(320); 
			adlp.height =dpToPx(50);
			Log.i(TAG, "x = "+adlp.width + "   Y = "+adlp.height);
			adView.setLayoutParams(adlp);
			mAdContainer.addView(adView,adlp);
		}
	}
	
	  @SuppressLint("NewApi") 
	  private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
	    Point screenSize = new Point();
	    mActivity.getWindowManager().getDefaultDisplay().getSize(screenSize);
	    // The screen-based size set by the constructor is replaced just below by 640 by 100 dp,
	    // which is 1280 by 200 px at density 2.0.
	    FrameLayout.LayoutParams l= new FrameLayout.LayoutParams(screenSize.x,Math.round(screenSize.x / 6.4f)); 
	    l.width = dpToPx(640); 
	    l.height =dpToPx(100);
	    return l;
	  }
	  private int dpToPx(int dps) {
	    // Multiplies by the display density and rounds to the nearest pixel, so 50 dp at density
	    // 2.75 gives 137.5, rounded to 138.
	    return Math.round(dps * (mActivity.getResources().getDisplayMetrics().density));
	  }
	  
	  @SuppressLint("NewApi") 
	  private RelativeLayout.LayoutParams getUnifiedBannerLayoutParams2() {
	    Point screenSize = new Point();
	    mActivity.getWindowManager().getDefaultDisplay().getSize(screenSize);
	    RelativeLayout.LayoutParams l= new RelativeLayout.LayoutParams(screenSize.x,Math.round(screenSize.x / 6.4f)); 
	    return l;
	  }

	@Override
	public void onADClicked() {
		Log.i(TAG, getCurrentMethodName());
		mAdListener.onClicked();
	}

	@Override
	public void onADCloseOverlay() {
		Log.i(TAG, getCurrentMethodName());
	}

	@Override
	public void onADClosed() {
		Log.i(TAG, getCurrentMethodName());
		mAdListener.onClosed();
		// The listener hears onClosed before the view is detached and destroyed.
		removeBannerView();
	}

	@Override
	public void onADExposure() {

		Log.i(TAG, getCurrentMethodName());
		mAdListener.onShow();

		// The same statistics call is made with last argument 0 here and 1 in onNoAD.
		LYADStatistics.reportADState(1, 1,
				ADConfig.GDTParams.BANNER_POS_ID, 0);
	}

	@Override
	public void onADLeftApplication() {
		Log.i(TAG, getCurrentMethodName());
	}

	@Override
	public void onADOpenOverlay() {
		Log.i(TAG, getCurrentMethodName());
	}

	@Override
	public void onADReceive() {
		Log.i(TAG, getCurrentMethodName());
		mAdListener.onLoaded();
	}

	@Override
	public void onNoAD(AdError paramAdError) {
		Log.i(TAG, getCurrentMethodName());
		mAdListener.onFailed(paramAdError.getErrorCode(), paramAdError.getErrorMsg());
		// The fallback banner is requested with the stored mPos, and this failed view is removed
		// only after that request has been made.
		ReplaceTools.getInstance().showBannerAd(mActivity, mPos, mAdListener);
		removeBannerView();

		LYADStatistics.reportADState(1, 1,
				ADConfig.GDTParams.BANNER_POS_ID, 1);
	}
	// index 3 is the method that called getCurrentMethodName
	private static String getCurrentMethodName() {
	    final StackTraceElement[] ste = Thread.currentThread().getStackTrace();
	    return ste[3].getClassName() + "=>" + ste[3].getMethodName();
	}

	@Override
	public int getPriority() {
		return  ADConfig.GDTParams.priority;
	}
	 @Override
	    public void hideBanner() {
		 Log.i(TAG, getCurrentMethodName());
		 // This destroys the view but leaves it in the container and in bannerView, so a later
		 // removeBannerView still detaches it.
		 if(bannerView != null){
			 bannerView.destroy();
		 }
	 }
}
