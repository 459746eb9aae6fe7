/*
 * Loads a template interstitial ad from the TTAdSdk ad network and shows it as soon as it has
 * rendered, passing its events to one IAdListener. Each call destroys the ad from the previous
 * call and then requests one ad sized 300 x 300 dp. On a load error the listener is told, the
 * request goes to ReplaceTools.showInterstitialAd with the same activity and listener, and the
 * failure is reported. The single shared instance keeps the activity, listener and ad in fields,
 * so a new call replaces the previous call's state.
 */
package com.soldetix.supersdk.implement.tt;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.soldetix.supersdk.replace.InterstitialAdInterface;
import com.soldetix.supersdk.replace.ReplaceTools;
import com.soldetix.supersdk.tools.ADConfig;
import com.soldetix.supersdk.tools.LYADStatistics;
import com.ly.sdk.ad.IAdListener;
import com.ly.sdk.log.Log;

import java.util.List;

/**
 * Interstitial provider over TTAdSdk (template interstitial), shown as soon as it is rendered; on
 * no ad the next provider is tried.
 */
public class InterstitialAdImpl implements InterstitialAdInterface {
	/**
	 * Created on the first getInstance call and shared by all callers.
	 */
	private static InterstitialAdImpl instance;
	private String TAG = "LYSDK_AD";
	private Activity mActivity;
	private IAdListener mAdListener;
	private TTNativeExpressAd mInterstitialAd;

	private InterstitialAdImpl() {
	}

	public static InterstitialAdImpl getInstance() {
		if (instance == null) {
			instance = new InterstitialAdImpl();
		}
		return instance;
	}

	@Override
	public void showInterstitialAd(Activity activity, IAdListener adListener) {
		Log.i(TAG, "TT showInterstitialAd");
		mActivity = activity;
		mAdListener = adListener;
		// The previous ad is released before the next load, so at most one interstitial is held.
		if (mInterstitialAd != null) {
			mInterstitialAd.destroy();
			mInterstitialAd = null;
		}
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(ADConfig.TTParams.INTERSTITIAL_POS_ID)
				.setExpressViewAcceptedSize(300, 300)
				.build();
		TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
		adNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onError(int code, String message) {
				Log.i(TAG, "TT interstitial onError code = " + code + " message = " + message);
				// The caller gets onFailed before the fallback starts, and the fallback may later
				// send its own events to the same listener.
				mAdListener.onFailed(code, message);
				// 加载其他广告平台的广告
				ReplaceTools.getInstance().showInterstitialAd(mActivity, mAdListener);
				// This failure report passes 1 as its last argument, where the report in onAdShow
				// passes 0.
				LYADStatistics.reportADState(2, 2, ADConfig.TTParams.INTERSTITIAL_POS_ID, 1);
			}

			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
				// A null or empty list returns here without calling the listener.
				if (ads == null || ads.isEmpty()) {
					return;
				}
				mInterstitialAd = ads.get(0);
				mInterstitialAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
					@Override
					public void onAdClicked(View view, int type) {
						mAdListener.onClicked();
					}

					@Override
					public void onAdShow(View view, int type) {
						mAdListener.onShow();
						LYADStatistics.reportADState(2, 2, ADConfig.TTParams.INTERSTITIAL_POS_ID, 0);
					}

					@Override
					public void onRenderFail(View view, String msg, int code) {
						mAdListener.onFailed(code, msg);
					}

					@Override
					public void onRenderSuccess(View view, float width, float height) {
						mAdListener.onLoaded();
						// Shown over mActivity, the activity of the latest call, right after
						// onLoaded.
						mInterstitialAd.showInteractionExpressAd(mActivity);
					}

					@Override
					public void onAdDismiss() {
						// The ad is not destroyed when closed; it is released at the start of the
						// next showInterstitialAd call.
						mAdListener.onClosed();
					}
				});
				mInterstitialAd.render();
			}
		});
	}

	@Override
	public int getPriority() {
		return ADConfig.TTParams.priority;
	}
}
