/*
 * Chooses which ad network serves banner, interstitial and reward video requests. The shared
 * singleton builds three lists of TT and GDT provider singletons, each sorted by ascending
 * getPriority. Banners and interstitials use the head of their list and then remove it, so each
 * list serves at most two calls until its init method refills it. Reward video instead loads every
 * provider and plays the first one whose isLoad is true. currentBanner remembers the last banner
 * shown so hindBannerAd can hide it.
 */
package com.soldetix.supersdk.replace;

import android.app.Activity;

import com.soldetix.supersdk.tools.ADConfig;
import com.ly.sdk.ad.IAdListener;
import com.ly.sdk.ad.INativeAdListener;
import com.ly.sdk.ad.IRewardVideoAdListener;
import com.ly.sdk.ad.IRewardedAdListener;
import com.ly.sdk.log.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ReplaceTools {
	private List<BannerAdInterface> bannerList = new ArrayList<BannerAdInterface>();
	private List<InterstitialAdInterface> interstitialAdlist = new ArrayList<InterstitialAdInterface>();
	private List<RewardViewAdInterface> rewardViewAdlist = new ArrayList<RewardViewAdInterface>();
	private static ReplaceTools instance = null;
	private BannerAdInterface currentBanner = null;
	public static ReplaceTools getInstance() {
		if(instance == null) {
			instance = new ReplaceTools();
		}
		return instance;
	}
	
	/**
	 * The provider singletons are created here, when ReplaceTools is first requested.
	 */
	private ReplaceTools() {
		initBanner();
		initInterstitial();
		initReward();
	}
	
	public void initBanner() {
		bannerList.clear();
		bannerList.add(com.soldetix.supersdk.implement.tt.BannerAdImpl.getInstance());
		bannerList.add(com.soldetix.supersdk.implement.gdt.BannerAdImpl.getInstance());
		Collections.sort(bannerList, new Comparator<PriorityInterface>(){
			@Override
			public int compare(PriorityInterface b1, PriorityInterface b2) {
				// Priorities 1 and 2 give -1, so the provider with 1 comes first; equal values
				// keep TT before GDT because Collections.sort is stable.
				return b1.getPriority()-b2.getPriority();
			}
		});
	}
	
	public void initInterstitial() {
		interstitialAdlist.clear();
		interstitialAdlist.add(com.soldetix.supersdk.implement.tt.InterstitialAdImpl.getInstance());
		interstitialAdlist.add(com.soldetix.supersdk.implement.gdt.InterstitialAdImpl.getInstance());
		Collections.sort(interstitialAdlist, new Comparator<PriorityInterface>(){
			@Override
			public int compare(PriorityInterface b1, PriorityInterface b2) {
				return b1.getPriority()-b2.getPriority();
			}
		});
	}
	
	public void initReward() {
		rewardViewAdlist.clear();
		rewardViewAdlist.add(com.soldetix.supersdk.implement.tt.RewardVideoAdImpl.getInstance());
		rewardViewAdlist.add(com.soldetix.supersdk.implement.gdt.RewardVideoAdImpl.getInstance());
		Collections.sort(rewardViewAdlist, new Comparator<PriorityInterface>(){
			@Override
			public int compare(PriorityInterface b1, PriorityInterface b2) {
				return b1.getPriority()-b2.getPriority();
			}
		});
	}
	
	public void showBannerAd(Activity activity, int position, IAdListener adListener) {
		if(!bannerList.isEmpty()) {
			bannerList.get(0).showBannerAd(activity, position, adListener);
			// The next call uses the following provider; once both are used the list is empty and
			// calls do nothing.
			currentBanner = bannerList.remove(0);
		}
	}
	
	public void removeLastBannerAd() {
	}
	
	public void showInterstitialAd(Activity activity, IAdListener adListener) {
		if(!interstitialAdlist.isEmpty()) {
			interstitialAdlist.get(0).showInterstitialAd(activity, adListener);
			interstitialAdlist.remove(0);
		}
	}
	
	public void loadReward(Activity activity, String item, int num, IRewardedAdListener adListener) {
		Log.i("LYSDK", "rewardViewAdlist size = "+rewardViewAdlist.size());
		// Every provider gets the same listener, so it may hear onLoaded or onFailed once per
		// provider.
		for(RewardViewAdInterface reward: rewardViewAdlist) {
			Log.i("LYSDK", "loadReward  ======");
			reward.loadRewardVideoAd(activity, item, num, adListener);
		}
	}
	
	public void playRewardVideoAd(String item, int num, IRewardVideoAdListener adListener) {
		for(RewardViewAdInterface reward: rewardViewAdlist) {
			// The first loaded provider in priority order plays; if none is loaded the request
			// ends with no callback.
			if(reward.isLoad()) {
				reward.playRewardVideoAd(item, num, adListener);
				break;
			}
		}
	}
	
	public void loadAd(Activity activity, INativeAdListener adListener) {
	}
	
	public static boolean isGDT() {
		// True only when GDT's priority value is strictly smaller, so it sorts first; equal values
		// give false.
		return ADConfig.GDTParams.priority<ADConfig.TTParams.priority;
	}

	public void hindBannerAd() {
		Log.i("LYSDK_AD","currentBanner = " +currentBanner);
		// Stays null until showBannerAd has run once.
		if(currentBanner != null) {
			currentBanner.hideBanner();
		}
	}

}
