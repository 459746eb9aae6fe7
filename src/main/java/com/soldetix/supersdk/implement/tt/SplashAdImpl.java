/*
 * Holds a shared singleton for the TT splash ad; fetchSplashAd only records the activity and
 * listener and requests nothing.
 */
package com.soldetix.supersdk.implement.tt;

import android.app.Activity;

import com.ly.sdk.ad.IAdListener;

public class SplashAdImpl {
	private static SplashAdImpl instance = null;
	private String TAG = "LYSDK_AD";
	private Activity mActivity;
	private IAdListener mIAdListener;

	private SplashAdImpl() {
	}

	public static SplashAdImpl getInstance() {
		if(instance == null) {
			instance = new SplashAdImpl();
	    }
	    return instance;
	}
	
	public boolean canJump = false;
	
	public void fetchSplashAd(Activity activity, IAdListener adListener) {
		mActivity = activity;
		this.mIAdListener = adListener;
	}
}
