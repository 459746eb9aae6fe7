/*
 * Loads and plays rewarded video ads from the com.qq.e SDK in two separate steps, each with its
 * own listener. loadRewardVideoAd builds a new RewardVideoAD and clears the loaded flag, and
 * onADLoad sets the flag and tells the load listener. playRewardVideoAd then shows the ad if it is
 * loaded, not yet shown and not about to expire, and the show, click, close and reward callbacks
 * go to the play listener. Show, error and reward are reported to LYADStatistics.
 */
package com.soldetix.supersdk.implement.gdt;

import android.app.Activity;
import android.os.SystemClock;

import com.soldetix.supersdk.replace.RewardViewAdInterface;
import com.soldetix.supersdk.tools.ADConfig;
import com.soldetix.supersdk.tools.LYADStatistics;
import com.ly.sdk.ad.IRewardVideoAdListener;
import com.ly.sdk.ad.IRewardedAdListener;
import com.ly.sdk.log.Log;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

public class RewardVideoAdImpl implements RewardVideoADListener, RewardViewAdInterface{
	private String TAG = "LYSDK_AD";

	private static RewardVideoAdImpl instance;
	private RewardVideoAD rewardVideoAD;
	private Activity mActivity;
	private boolean videoCached;
	/**
	 * This is true from onADLoad until the next load starts, and both playback and isLoad require
	 * it.
	 */
	private boolean adLoaded;

	private IRewardedAdListener mAdListener;
	private IRewardVideoAdListener playAdListener;
	private int mLoadCount;
	private int mShowCount;
	private String mLoadItem;
	private String mShowItem;
	
	private boolean mHasShowDownloadActive = false;
	
	private RewardVideoAdImpl(){
	}
	public static RewardVideoAdImpl getInstance(){
		if (instance == null) {
			instance = new RewardVideoAdImpl();
		}
		return instance;
	}
	
	@Override
	public void loadRewardVideoAd(Activity activity, String item, int count,
			IRewardedAdListener iAdListener) {
		Log.i(TAG, "GDT loadRewardVideoAd");
		Log.i(TAG, "GDT REWARD_VIDEO_POS_ID = "+ ADConfig.GDTParams.REWARD_VIDEO_POS_ID);
		mLoadItem = item;
		mLoadCount =count;
		mAdListener = iAdListener;
		mActivity = activity;
	
		// Each load replaces any previous ad object, and the flags are cleared before loadAD so a
		// true value left from the last ad cannot let the new one play.
		rewardVideoAD = new RewardVideoAD(mActivity, ADConfig.GDTParams.REWARD_VIDEO_POS_ID, this, true);
		
		adLoaded = false;
		videoCached = false;
		
		rewardVideoAD.loadAD();
	}

	@Override
	public void playRewardVideoAd(String item, int count,
			IRewardVideoAdListener iPlayAdListener) {
		Log.i(TAG, "GDT playRewardVideoAd");
		mShowItem = item;
		mShowCount = count;
		playAdListener =iPlayAdListener;
		Log.i(TAG, "playRewardVideoAd");
		// The ad plays only if it is loaded, not yet shown, and at least one second from expiry,
		// so with an expiry of 50000 a call at 49500 fails the check 49500 < 49000 and only logs.
		if(adLoaded && rewardVideoAD !=null  ){
	    	   if (!rewardVideoAD.hasShown()) { 
	    	        long delta = 1000; 
	    	        if (SystemClock.elapsedRealtime() < rewardVideoAD.getExpireTimestamp() - delta) { 
	    	          rewardVideoAD.showAD();  
	    	        } else { 
	    	        	 Log.i(TAG, "激励视频广告已过期，请再次请求广告后进行广告展示！");
	    	        } 
	    	      } else {
	    	    	  Log.i(TAG, "此条广告已经展示过，请再次请求广告后进行广告展示！");
	    	      } 
		}else {
			Log.i(TAG, "成功加载广告后再进行广告展示！");
		} 
	}

	@Override
	public void onADClick() {
		String clickUrl = (String) rewardVideoAD.getExts().get("clickUrl");
		  Log.i(TAG, "onADClick clickUrl: " + clickUrl);
		  
		  // Click, show, close and reward go to the listener from playRewardVideoAd, so they
		  // assume that method has already run.
		  playAdListener.onClicked();
	}

	@Override
	public void onADClose() {
		Log.i(TAG, "onADClose");
		 playAdListener.onClosed();
	}

	@Override
	public void onADExpose() {
		Log.i(TAG, "onADExpose");
	}

	@Override
	public void onADLoad() {
			adLoaded = true;
		  Log.d(TAG, "eCPMLevel = " +rewardVideoAD.getECPMLevel());
		  // The load listener receives null as its argument.
		  mAdListener.onLoaded(null);
	}

	@Override
	public void onADShow() {
		 Log.i(TAG, "onADShow");
		 playAdListener.onShow();

		LYADStatistics.reportADState(4, 1,
				ADConfig.GDTParams.REWARD_VIDEO_POS_ID, 0);
	}

	@Override
	public void onError(AdError adError) {
		  // The load listener is told of the failure; the play listener is not notified.
		  String log = String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
			          adError.getErrorCode(), adError.getErrorMsg());
			        Log.i(TAG, "onError, adError=" + log);
			        mAdListener.onFailed(adError.getErrorCode(), adError.getErrorMsg());

					LYADStatistics.reportADState(4, 1,
							ADConfig.GDTParams.REWARD_VIDEO_POS_ID, 1);
	}

	@Override
	public void onReward() {
		Log.i(TAG, "onReward");
        // The reward carries the item and count given to playRewardVideoAd, not the ones given at
        // load time.
        playAdListener.onReward(mShowItem, mShowCount);

		// The statistics call uses last argument 0 on show, 1 on error and 2 on reward.
		LYADStatistics.reportADState(4, 1,
				ADConfig.GDTParams.REWARD_VIDEO_POS_ID, 2);
	}

	@Override
	public void onVideoCached() {
		videoCached = true;
		Log.i(TAG, "onVideoCached");
	}

	@Override
	public void onVideoComplete() {
		Log.i(TAG, "onVideoComplete");
		
	}
	@Override
	public int getPriority() {
		return ADConfig.GDTParams.priority;
	}
	@Override
	public boolean isLoad() {
		// The check stops at adLoaded, so before any load it returns false without touching
		// rewardVideoAD, and after the ad is shown it returns false until the next load.
		return adLoaded && !rewardVideoAD.hasShown();
	}

}
