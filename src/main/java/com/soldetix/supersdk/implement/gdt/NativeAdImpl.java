/*
 * One lazily created instance is shared by every caller, and loadAd only records the listener it
 * is given. initNativeAd has an empty body, and no ad is requested in this class.
 */
package com.soldetix.supersdk.implement.gdt;

import android.app.Activity;

import com.ly.sdk.ad.INativeAdListener;

public class NativeAdImpl {
	private String TAG = "LYSDK_AD";
	
	private static NativeAdImpl instance;
	
	private INativeAdListener mAdListener;
	private NativeAdImpl(){
		
	}
	public static NativeAdImpl getInstance(){
		if (instance == null) {
			instance = new NativeAdImpl();
		}
		return instance;
	}
	
	private void initNativeAd(Activity activity, INativeAdListener iAdListener){
		
	}
	
	public void loadAd(Activity activity, INativeAdListener iAdListener){
		mAdListener = iAdListener;
	
	}
	
}
