/*
 * Wraps the TT ad SDK's reward video behind RewardViewAdInterface as a shared singleton.
 * loadRewardVideoAd stores the caller's activity, item, count and listener, then asynchronously
 * requests an ad for the configured position ID. Its callbacks keep the returned ad and set
 * videoLoadSuccess, which isLoad reports. playRewardVideoAd attaches interaction and download
 * listeners to the held ad and shows it on the activity stored by the last load. It then drops the
 * ad and clears the flag, so each loaded ad plays once and a fresh load must come before the next
 * play.
 */
package com.soldetix.supersdk.implement.tt;

import android.app.Activity;
import android.content.res.Configuration;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.soldetix.supersdk.replace.RewardViewAdInterface;
import com.soldetix.supersdk.tools.ADConfig;
import com.soldetix.supersdk.tools.LYADStatistics;
import com.ly.sdk.LYSDK;
import com.ly.sdk.ad.IRewardVideoAdListener;
import com.ly.sdk.ad.IRewardedAdListener;
import com.ly.sdk.log.Log;

public class RewardVideoAdImpl implements RewardViewAdInterface{
	private String TAG = "LYSDK_AD";
	private TTAdNative mTTAdNative;
	private TTRewardVideoAd mttRewardVideoAd;
	/**
	 * Created on the first getInstance call and shared by all callers, so every field below holds
	 * the state of the most recent load or play.
	 */
	private static RewardVideoAdImpl instance = null;
	private Activity mActivity;
	private IRewardedAdListener mAdListener;
	private IRewardVideoAdListener playAdListener;
	/**
	 * Lets the "downloading" message log only on the first onDownloadActive, until onIdle resets
	 * it.
	 */
	private boolean mHasShowDownloadActive = false;
	private int mShowCount;
	private String mShowItem;
	private int mLoadCount;
	private String mLoadItem;
	/**
	 * Set by either onRewardVideoAdLoad or onRewardVideoCached and cleared right after showing;
	 * ReplaceTools reads it through isLoad to choose which network plays.
	 */
	private boolean videoLoadSuccess = false;
	
	private RewardVideoAdImpl() {
	}
	
	public static RewardVideoAdImpl getInstance() {
		if(instance == null) {
			instance = new RewardVideoAdImpl();
	    }
	    return instance;
	}
	
	@Override
	public void loadRewardVideoAd(Activity activity, String item, int num, IRewardedAdListener adListener) {
		Log.i(TAG, "TT loadRewardVideoAd");
		// Each load overwrites the previous item, count, listener and activity; playRewardVideoAd
		// later shows on this stored activity.
		this.mLoadItem = item;
		this.mLoadCount = num;
		mAdListener = adListener;
		mActivity = activity;
		//创建广告加载对象
		mTTAdNative = TTAdSdk.getAdManager().createAdNative(mActivity);
		//创建广告请求参数AdSlot
		AdSlot adSlot = new AdSlot.Builder()
				.setAdLoadType(TTAdLoadType.LOAD)//用于标注此次的广告请求用途为预加载还是实时加载
				.setCodeId(ADConfig.TTParams.REWARD_VIDEO_POS_ID)
				.build();
		//异步请求广告
		mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
			@Override
			public void onError(int code, String msg) {
				Log.i(TAG, "onError: " + code + ", " + msg);
				// The statistics call's last argument is 1 here, against 0 in onAdShow and 2 in
				// onVideoComplete.
				mAdListener.onFailed(code, msg);
				LYADStatistics.reportADState(4, 2, ADConfig.TTParams.REWARD_VIDEO_POS_ID, 1);
			}

			@Override
			public void onRewardVideoCached() {
				Log.i(TAG, "rewardVideoAd video cached");
				// Passes null because the ad object itself stays in mttRewardVideoAd for
				// playRewardVideoAd.
				mAdListener.onLoaded(null); //在视频缓存成功后，再调用onLoaded
				videoLoadSuccess = true;
			}

			@Override
			public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
				Log.e(TAG, "onRewardVideoAdLoad");
				Log.i(TAG, "rewardVideoAd loaded 广告类型：" + getAdType(ad.getRewardVideoAdType()));
				// The flag is already set here, so isLoad can return true before caching ends and
				// before the load listener gets onLoaded.
				mttRewardVideoAd = ad;
				videoLoadSuccess = true;
			}

			@Override
			public void onRewardVideoCached(TTRewardVideoAd arg0) {
			}
		});
	}

	private String getUserid() {
		// With no user token the ID falls back to "0".
		if(LYSDK.getInstance().getUToken()!=null) {
			return ""+LYSDK.getInstance().getUToken().getUserID();
		}
		return "0";
	}

	@Override
	public void playRewardVideoAd(String item, int num, IRewardVideoAdListener adListener) {
		Log.i(TAG, "TT playRewardVideoAd");
		this.mShowItem = item;
		this.mShowCount = num;
		this.playAdListener = adListener;
		// If no ad is held (never loaded, load failed or already shown) the method returns
		// silently and the play listener gets no callback.
		if (mttRewardVideoAd != null) {
			Log.i(TAG, "playRewardVideoAd mttRewardVideoAd ");
			// Each event reads the playAdListener field, so it goes to the listener of the latest
			// play call.
			mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
				@Override
				public void onAdShow() {
					Log.i(TAG, "rewardVideoAd show");
					playAdListener.onShow();
					LYADStatistics.reportADState(4, 2, ADConfig.TTParams.REWARD_VIDEO_POS_ID, 0);
				}
				@Override
				public void onAdVideoBarClick() {
					Log.i(TAG, "rewardVideoAd bar click");
					playAdListener.onClicked();
				}
				@Override
				public void onAdClose() {
					Log.i(TAG, "rewardVideoAd close");
					playAdListener.onClosed();                    
				}
				@Override
				public void onVideoComplete() {
					Log.i(TAG, "rewardVideoAd complete");
					// Completion only reports the completed video. onClosed comes from onAdClose.
					LYADStatistics.reportADState(4, 2, ADConfig.TTParams.REWARD_VIDEO_POS_ID, 2);
				}
				@Override
				public void onVideoError() {
					Log.i(TAG, "rewardVideoAd error");
					playAdListener.onFailed(0, "rewardVideoAd error");
				}
				@Override
				public void onSkippedVideo() {
					Log.i(TAG, "rewardVideoAd has onSkippedVideo");
					playAdListener.onSkip();
				}
				@Override
				public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
					String logString = "rewardPlayAgain verify:" + rewardVerify + " amount:" + rewardAmount +
							" name:" + rewardName + " errorCode:" + errorCode + " errorMsg:" + errorMsg;
					Log.e(TAG, "Callback --> " + logString);
					Log.i(TAG, "verify:" + rewardVerify + " amount:" + rewardAmount +
							" name:" + rewardName);
					// The reward reaches the listener only when verification passes; otherwise it
					// is just logged.
					if (rewardVerify) {
						playAdListener.onReward(rewardName, rewardAmount);
					}else {
						Log.i(TAG, "verify error");
					}
				}
			});
			mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
				@Override
				public void onIdle() {
					mHasShowDownloadActive = false;
				}
				@Override
				public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
					Log.d("DML", "onDownloadActive==totalBytes="+totalBytes+",currBytes="+currBytes+",fileName="+fileName+",appName="+appName);
					if (!mHasShowDownloadActive) {
						mHasShowDownloadActive = true;
						Log.i(TAG, "下载中，点击下载区域暂停");
					}
				}
				@Override
				public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
					Log.d("DML", "onDownloadPaused===totalBytes="+totalBytes+",currBytes="+currBytes+",fileName="+fileName+",appName="+appName);
					Log.i(TAG, "下载暂停，点击下载区域继续");
				}
				@Override
				public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
					Log.d("DML", "onDownloadFailed==totalBytes="+totalBytes+",currBytes="+currBytes+",fileName="+fileName+",appName="+appName);
					Log.i(TAG, "下载失败，点击下载区域重新下载");
				}
				@Override
				public void onDownloadFinished(long totalBytes, String fileName, String appName) {
					Log.d("DML", "onDownloadFinished==totalBytes="+totalBytes+",fileName="+fileName+",appName="+appName);
					Log.i(TAG, "下载完成，点击下载区域重新下载");
				}
				@Override
				public void onInstalled(String fileName, String appName) {
					Log.d("DML", "onInstalled==,fileName="+fileName+",appName="+appName);
					Log.i(TAG, "安装完成，点击下载区域打开");
				}
			});
			// Shows on the activity stored by loadRewardVideoAd, not on one passed to this call.
			mttRewardVideoAd.showRewardVideoAd(mActivity);
			// Dropping the reference stops the same ad from being shown twice; the listeners set
			// above stay on the ad that is now playing.
			mttRewardVideoAd = null;
			videoLoadSuccess = false;
		}
	}

	private int getRotation() {
		// Landscape gives 2, portrait 1, and any other orientation keeps the default 1.
		int rotation = 1;
		Configuration mConfiguration = mActivity.getResources().getConfiguration(); //获取设置的配置信息
		int ori = mConfiguration.orientation; //获取屏幕方向
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			//横屏
			rotation = 2;
		}else if (ori == Configuration.ORIENTATION_PORTRAIT){
			//竖屏
			rotation = 1;
		}
		return rotation;
	}

	private String getAdType(int type){
		// Used only for the load log; for example type 1 gives "Playable激励视频，type=1", and values
		// outside 0 to 2 take the default branch.
		switch (type) {
		case 0:
			return "普通激励视频，type=" + type;
		case 1:
			return "Playable激励视频，type=" + type;
		case 2:
			return "纯Playable，type=" + type;
		default:
			return "未知类型+type=" + type;
		}
	}

	@Override
	public int getPriority() {
		// ReplaceTools sorts providers ascending by this value, so a smaller priority is tried
		// first.
		return ADConfig.TTParams.priority;
	}

	@Override
	public boolean isLoad() {
		return videoLoadSuccess;
	}
}
