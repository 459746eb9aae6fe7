/*
 * Contract for a reward video provider: load with item, count and listener, report readiness
 * through isLoad, then play with a separate listener.
 */
package com.soldetix.supersdk.replace;

import android.app.Activity;

import com.ly.sdk.ad.IRewardVideoAdListener;
import com.ly.sdk.ad.IRewardedAdListener;

public interface RewardViewAdInterface extends PriorityInterface{
	void loadRewardVideoAd(Activity activity, String item, int num, IRewardedAdListener adListener);
	void playRewardVideoAd(String item, int num, IRewardVideoAdListener adListener);
	boolean isLoad();
}
