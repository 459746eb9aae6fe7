/*
 * Contract an ad plugin implements for calls from LYAd. isSupportMethod lets a caller test by name
 * whether an operation exists. Banners are shown at a position value or inside a container and can
 * be hidden again. Splash, popup and video ads report through IAdListener. Rewarded video is
 * loaded, then shown, with an item name and amount. Native ads are loaded, then bound to views or
 * shown in a rectangle, and hidden by type.
 */
package com.ly.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ly.sdk.ad.IAdListener;
import com.ly.sdk.ad.INativeAdListener;
import com.ly.sdk.ad.IRewardVideoAdListener;
import com.ly.sdk.ad.IRewardedAdListener;
import com.ly.sdk.ad.NativeAdData;

import java.util.List;

/**
 * 广告插件，由 LYAd 调用
 */
public interface IAd {
    boolean isSupportMethod(String method);

    void showBannerAd(int pos, IAdListener listener);

    void showBannerAd(ViewGroup container, IAdListener listener);

    void hideBannerAd();

    void showSplashAd(IAdListener listener);

    void showPopupAd(IAdListener listener);

    void showVideoAd(IAdListener listener);

    void loadRewardVideoAd(String itemName, int amount, IRewardedAdListener listener);

    void showRewardVideoAd(String itemName, int amount, IRewardVideoAdListener listener);

    void loadNativeAd(Activity activity, INativeAdListener listener);

    boolean bindAdToView(Activity activity, NativeAdData data, ViewGroup container, List<View> clickViews, View closeView, IAdListener listener);

    void showNativeAd(Activity activity, int type, int x, int y, int w, int h, IAdListener listener);

    void hideNativeAd(Activity activity, int type);
}
