/*
 * fetchSplashAd only records the activity and listener in the single lazily created instance that
 * every caller shares. canJump is a public flag that starts as false.
 */
package com.soldetix.supersdk.implement.gdt;

import android.app.Activity;

import com.ly.sdk.ad.IAdListener;

public class SplashAdImpl  {
	private String TAG = "LYSDK_AD";

	public boolean canJump = false;
	
	private static SplashAdImpl instance;
	private Activity mActivity;
	private IAdListener  mIAdListener;

	private SplashAdImpl(){
		
	}
	public static SplashAdImpl getInstance(){
		if (instance == null) {
			instance = new SplashAdImpl();
		}
		return instance;
	}

	public void fetchSplashAd(Activity activity,  IAdListener iAdListener){
		mActivity = activity;
		mIAdListener = iAdListener;
	}

}
