/*
 * Contract for an interstitial provider: show one ad, ordered by priority.
 */
package com.soldetix.supersdk.replace;

import android.app.Activity;

import com.ly.sdk.ad.IAdListener;

public interface InterstitialAdInterface extends PriorityInterface{
	void showInterstitialAd(Activity activity, IAdListener adListener);
}
