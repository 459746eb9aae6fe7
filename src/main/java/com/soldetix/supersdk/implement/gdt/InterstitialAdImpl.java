/*
 * Loads an interstitial ad from the com.qq.e SDK and shows it as soon as it arrives, relaying its
 * events to an IAdListener. A show request stores the activity and listener, replaces any previous
 * ad object, applies a default video option and play policy, and starts loading. onADReceive
 * attaches the media listener for pattern type 2 and displays the ad, while onNoAD reports the
 * error and asks ReplaceTools for another provider's interstitial. Exposure and failure are also
 * reported to LYADStatistics.
 */
package com.soldetix.supersdk.implement.gdt;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.soldetix.supersdk.replace.InterstitialAdInterface;
import com.soldetix.supersdk.replace.ReplaceTools;
import com.soldetix.supersdk.tools.ADConfig;
import com.soldetix.supersdk.tools.LYADStatistics;
import com.ly.sdk.ad.IAdListener;
import com.ly.sdk.log.Log;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

public class InterstitialAdImpl implements UnifiedInterstitialADListener, UnifiedInterstitialMediaListener, InterstitialAdInterface{
	private String TAG = "LYSDK_AD";
	

	/**
	 * This instance is created lazily and shared by every caller, so mActivity and mAdListener
	 * always belong to the latest request.
	 */
	private static InterstitialAdImpl instance;
	private UnifiedInterstitialAD iad;
	private Activity mActivity;
	private IAdListener mAdListener;
	private View Interstitialview;
	private long startTime =0; 
	
	private boolean mHasShowDownloadActive = false;
	
	private InterstitialAdImpl(){
		
	}
	public static InterstitialAdImpl getInstance(){
		if (instance == null) {
			instance = new InterstitialAdImpl();
		}
		return instance;
	}
	 /**
	  * Any previous ad is closed and destroyed before a new one is built, so at most one
	  * UnifiedInterstitialAD is held and callbacks come from the newest request.
	  */
	 private UnifiedInterstitialAD getIAD() {
	        String posId;
	            posId = ADConfig.GDTParams.INTERSTITIAL_POS_ID;
	        if (iad != null) {
	            iad.close();
	            iad.destroy();
	            iad = null;
	        }
	        iad = new UnifiedInterstitialAD(mActivity, posId, this);
	        return iad;
	    }

	/**
	 * The order matters, because getIAD must assign iad before setVideoOption and loadAD use it.
	 */
	private void initInterstitialAd(Activity activity,
			IAdListener iAdListener){
		mActivity = activity;
		mAdListener = iAdListener;
		getIAD();
		setVideoOption();
		iad.loadAD();
	}
	
	@Override
	public void showInterstitialAd(Activity activity,
			IAdListener iAdListener) {
		Log.i(TAG, "GDT  showInterstitialAd");
		mActivity = activity;
		mAdListener = iAdListener;
		// This only starts a load, and the ad is displayed later from onADReceive.
		initInterstitialAd(activity, iAdListener);
	}
	
	  /**
	   * Only onADReceive calls this, and the null branch just logs.
	   */
	  private void showAD() {
	        if (iad != null) {
	            iad.show();
	        } else {
	        	Log.i(TAG, "请加载广告后再进行展示 ！ ");
	        }
	    }
	  private void setVideoOption() {
	        // The builder keeps its defaults, so the auto play policy passed on is the VideoOption
	        // default.
	        VideoOption.Builder builder = new VideoOption.Builder();
	            VideoOption option = builder.build();
	            iad.setVideoOption(option);
	            iad.setVideoPlayPolicy(getVideoPlayPolicy(option.getAutoPlayPolicy(), mActivity));
	    }
	    // maps auto play policy (0 wifi, 1 always, 2 never) to play policy (1 auto, 2 manual, 0 otherwise)
	    public static int getVideoPlayPolicy(int autoPlayPolicy, Context context) {
	        // The result starts at 1: policy 0 with Wi-Fi connected keeps 1, policy 0 without
	        // Wi-Fi gives 2, policy 2 gives 2, and any other value such as 5 gives 0.
	        int result = 1;
	        if (autoPlayPolicy != 1) {
	            if (autoPlayPolicy == 0) {
	                ConnectivityManager connectivityManager =
	                        (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	                NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	                // A null network info is treated the same as a disconnected Wi-Fi network.
	                if (info == null || !info.isConnected()) {
	                    result = 2;
	                }
	            } else {
	                result = autoPlayPolicy == 2 ? 2 : 0;
	            }
	        }
	        return result;
	    }
	/**
	 * 广告点击 回调
	 */
	@Override
	public void onADClicked() {
		Log.i(TAG, getCurrentMethodName());
		mAdListener.onClicked();
	}

	/**
	 * 广告关闭后的回调
	 */
	@Override
	public void onADClosed() {
		Log.i(TAG, getCurrentMethodName());
		// Closing does not destroy iad, which stays held until the next getIAD call closes and
		// destroys it.
		mAdListener.onClosed();
	}

	/**
	 * 广告曝光后的回调
	 */
	@Override
	public void onADExposure() {
		Log.i(TAG, getCurrentMethodName());
		mAdListener.onShow();

		// The statistics call uses last argument 0 here and 1 in onNoAD.
		LYADStatistics.reportADState(2, 1,
				ADConfig.GDTParams.INTERSTITIAL_POS_ID, 0);
	}

	@Override
	public void onADLeftApplication() {
		
		Log.i(TAG,getCurrentMethodName());
	}
	
	@Override
	public void onADOpened() {
		Log.i(TAG,getCurrentMethodName());
	}

	/**
	 * 广告加载资源准备完毕的回调
	 */
	@Override
	public void onADReceive() {
		Log.i(TAG, getCurrentMethodName());
		 // Only ads of pattern type 2 get this object as their media listener, so the video
		 // callbacks below are registered only for that type.
		 if(iad.getAdPatternType() == 2){
	            iad.setMediaListener(this);
	        }
		 Log.d(TAG, "eCPMLevel = " +iad.getECPMLevel());
	        // The ad is displayed as soon as loading succeeds, so callers have no separate show
	        // step.
	        showAD();
	}
	/**
	 * 加载广告失败出现错误回调
	 */
	@Override
	public void onNoAD(AdError paramAdError) {
		Log.i(TAG, getCurrentMethodName());
		// The listener learns of the failure before the fallback provider is asked to show an
		// interstitial with the same activity and listener.
		mAdListener.onFailed(paramAdError.getErrorCode(), paramAdError.getErrorMsg());
				
			
		ReplaceTools.getInstance().showInterstitialAd(mActivity, mAdListener);// 加载其他广告平台的广告
	
		LYADStatistics.reportADState(2, 1,
				ADConfig.GDTParams.INTERSTITIAL_POS_ID, 1);
	}

	/**
	 * 视频资源准备完毕
	 */
	@Override
	public void onVideoCached() {
		Log.i(TAG,getCurrentMethodName());
	}

	// index 3 is the method that called getCurrentMethodName
	private static String getCurrentMethodName() {
	    final StackTraceElement[] ste = Thread.currentThread().getStackTrace();
	    return ste[3].getClassName() + "=>" + ste[3].getMethodName();
	}

	@Override
	public void onVideoComplete() {
		Log.i(TAG,getCurrentMethodName());
	}


	@Override
	public void onVideoError(AdError adError) {
		Log.i(TAG,getCurrentMethodName());
	}


	@Override
	public void onVideoInit() {
		Log.i(TAG,getCurrentMethodName());
	}


	@Override
	public void onVideoLoading() {
		Log.i(TAG,getCurrentMethodName());
	}



	@Override
	public void onVideoPageClose() {
		Log.i(TAG,getCurrentMethodName());
	}
	@Override
	public void onVideoPageOpen() {
		Log.i(TAG,getCurrentMethodName());
	}

	@Override
	public void onVideoPause() {
		Log.i(TAG,getCurrentMethodName());
	}

	@Override
	public void onVideoReady(long videoDuration) {
		Log.i(TAG,getCurrentMethodName());
	}

	@Override
	public void onVideoStart() {
		Log.i(TAG,getCurrentMethodName());
	}

	@Override
	public int getPriority() {
		return ADConfig.GDTParams.priority;
	}



}
