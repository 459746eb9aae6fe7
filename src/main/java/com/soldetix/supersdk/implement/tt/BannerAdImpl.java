/*
 * Shows template banner ads from the TTAdSdk ad network inside a view container and passes their
 * events to one IAdListener. Each show call first detaches and destroys the banner kept from the
 * last call. It then loads one ad for the banner slot, renders it, and adds the rendered view at
 * the top or bottom of the container. A load error notifies the listener, hands the same request
 * to ReplaceTools.showBannerAd and reports the failure. A shown ad reports success. The activity,
 * container, listener and ad live in fields of one shared instance, so each call replaces the
 * previous call's state.
 */
package com.soldetix.supersdk.implement.tt;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.soldetix.supersdk.replace.BannerAdInterface;
import com.soldetix.supersdk.replace.ReplaceTools;
import com.soldetix.supersdk.tools.ADConfig;
import com.soldetix.supersdk.tools.LYADStatistics;
import com.ly.sdk.ad.IAdListener;
import com.ly.sdk.log.Log;

import java.util.List;

/**
 * Banner provider over TTAdSdk (template banner). Like the gdt one, each show removes the previous
 * banner; on no ad the next provider is tried.
 */
public class BannerAdImpl implements BannerAdInterface {
	/**
	 * Created on the first getInstance call; every caller then shares its fields.
	 */
	private static BannerAdImpl instance;
	private String TAG = "LYSDK_AD";
	private Activity mActivity;
	private ViewGroup mBannerContainer;
	private IAdListener mAdListener;
	private TTNativeExpressAd mBannerAd;
	/**
	 * The error path reads this field when it hands the request to ReplaceTools, so it holds the
	 * last position given to the position overload.
	 */
	private int mPos = 1; //0下 1上

	private BannerAdImpl() {
	}

	public static BannerAdImpl getInstance() {
		if (instance == null) {
			instance = new BannerAdImpl();
		}
		return instance;
	}

	@Override
	public void showBannerAd(Activity activity, ViewGroup bannerContainer, IAdListener adListener) {
		Log.i(TAG, "TT showBannerAd");
		mBannerContainer = bannerContainer;
		removeBannerView();
		loadBanner(activity, adListener, 1);
	}

	@Override
	public void showBannerAd(Activity activity, int position, IAdListener adListener) {
		Log.i(TAG, "TT showBannerAd");
		mPos = position;
		// The activity's content frame; the FrameLayout params built in onRenderSuccess are meant
		// for this parent.
		mBannerContainer = (ViewGroup) activity.findViewById(android.R.id.content);
		// removeBannerView takes the old view out of its own parent, not this container, and
		// destroys the ad, so at most one banner ad is held.
		removeBannerView();
		loadBanner(activity, adListener, position);
	}

	private void loadBanner(Activity activity, IAdListener adListener, final int pos) {
		mActivity = activity;
		mAdListener = adListener;
		// The accepted width is the full screen width in dp and the height is 50 dp; for example,
		// a 1080 px wide screen at density 3 asks for 360 x 50.
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(ADConfig.TTParams.BANNER_POS_ID)
				.setExpressViewAcceptedSize(UIUtils.getScreenWidthDp(activity), 50)
				.build();
		TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
		adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onError(int code, String message) {
				Log.i(TAG, "TT banner onError code = " + code + " message = " + message);
				// The caller hears of the failure before the fallback runs, and the fallback
				// reuses the same activity, last position and listener.
				mAdListener.onFailed(code, message);
				// 加载其他广告平台的广告
				ReplaceTools.getInstance().showBannerAd(mActivity, mPos, mAdListener);
				// This failure report passes 1 as its last argument, where the report in onAdShow
				// passes 0.
				LYADStatistics.reportADState(1, 2, ADConfig.TTParams.BANNER_POS_ID, 1);
			}

			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
				// A null or empty list returns here without calling the listener.
				if (ads == null || ads.isEmpty()) {
					return;
				}
				// Only the first ad is used; it is kept in mBannerAd so that hideBanner and
				// removeBannerView can reach its view.
				mBannerAd = ads.get(0);
				mBannerAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
					@Override
					public void onAdClicked(View view, int type) {
						mAdListener.onClicked();
					}

					@Override
					public void onAdShow(View view, int type) {
						mAdListener.onShow();
						LYADStatistics.reportADState(1, 2, ADConfig.TTParams.BANNER_POS_ID, 0);
					}

					@Override
					public void onRenderFail(View view, String msg, int code) {
						mAdListener.onFailed(code, msg);
					}

					@Override
					public void onRenderSuccess(View view, float width, float height) {
						mAdListener.onLoaded();
						FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						// For example, pos 1 gives TOP | CENTER_HORIZONTAL, and 0 or any other
						// value gives BOTTOM | CENTER_HORIZONTAL.
						lp.gravity = (pos == 1 ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
						// The view is added only after rendering succeeds, and after onLoaded has
						// already been called.
						mBannerContainer.addView(view, lp);
					}

					@Override
					public void onAdDismiss() {
						mAdListener.onClosed();
						// Closing the ad detaches and destroys it and leaves mBannerAd null.
						removeBannerView();
					}
				});
				mBannerAd.render();
			}
		});
	}

	@Override
	public void hideBanner() {
		if (mBannerAd != null) {
			// This only hides the view; the ad stays held and attached until removeBannerView
			// runs.
			mBannerAd.getExpressAdView().setVisibility(View.GONE);
		}
	}

	@Override
	public void removeBannerView() {
		if (mBannerAd != null) {
			View bannerView = mBannerAd.getExpressAdView();
			// The parent check skips a view that was never added, for example when rendering
			// failed.
			if (bannerView != null && bannerView.getParent() instanceof ViewGroup) {
				((ViewGroup) bannerView.getParent()).removeView(bannerView);
			}
			mBannerAd.destroy();
			// Set to null so that a later removeBannerView or hideBanner call does nothing.
			mBannerAd = null;
		}
	}

	@Override
	public int getPriority() {
		return ADConfig.TTParams.priority;
	}
}
