/*
 * Implements IAd for the game by forwarding banner, interstitial, rewarded video and native ad
 * calls to the ReplaceTools singleton. The Activity given to the constructor is the context for
 * banner, interstitial and reward loading. Splash, plain video, view binding and the
 * banner-in-ViewGroup overload do nothing here, and native show and hide only log.
 */
package com.soldetix.supersdk;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.soldetix.supersdk.replace.InitParamsTools;
import com.soldetix.supersdk.replace.ReplaceTools;
import com.soldetix.supersdk.tools.ADConfig;
import com.ly.sdk.IAd;
import com.ly.sdk.ad.IAdListener;
import com.ly.sdk.ad.INativeAdListener;
import com.ly.sdk.ad.IRewardVideoAdListener;
import com.ly.sdk.ad.IRewardedAdListener;
import com.ly.sdk.ad.NativeAdData;

import java.util.List;

public class CSSuperSDKAd implements IAd {
    private Activity context;

    public CSSuperSDKAd(Activity context) {
        this.context = context;
        // Loads GDT and TT parameters up front so ADConfig values such as SPLASH_POS_ID and the
        // priorities are set before any ad call reads them, then asks the server for newer ones.
        ADConfig.initParams(context);
        new InitParamsTools().getADParams();
    }

    @Override
    public boolean isSupportMethod(String s) {
        // Reports every method as supported, including the ones left empty below.
        return true;
    }

    @Override
    public void showBannerAd(int pos, IAdListener iAdListener) {
        // Each show first calls the matching ReplaceTools init method, so init runs on every
        // banner request, not once.
        ReplaceTools.getInstance().initBanner();
        ReplaceTools.getInstance().showBannerAd(context,pos, iAdListener);
    }

    @Override
    public void showBannerAd(ViewGroup viewGroup, IAdListener iAdListener) {

    }

    @Override
    public void showSplashAd(IAdListener iAdListener) {

    }

    @Override
    public void showPopupAd(IAdListener iAdListener) {
        ReplaceTools.getInstance().initInterstitial();
        ReplaceTools.getInstance().showInterstitialAd(context, iAdListener);
    }

    @Override
    public void showVideoAd(IAdListener iAdListener) {

    }

    @Override
    public void showRewardVideoAd(String itemName, int amount, IRewardVideoAdListener callback) {
        // Unlike loadRewardVideoAd, this makes no init call and passes no Activity.
        ReplaceTools.getInstance().playRewardVideoAd(itemName,amount,callback);
    }

    @Override
    public void loadRewardVideoAd(String itemName, int amount, IRewardedAdListener callback) {
        ReplaceTools.getInstance().initReward();
        ReplaceTools.getInstance().loadReward(context,itemName,amount,callback);
    }

    @Override
    public void loadNativeAd(Activity activity, INativeAdListener iNativeAdListener) {
        // Native loading uses the Activity passed by the caller, not the one held from the
        // constructor.
        ReplaceTools.getInstance().loadAd(activity, iNativeAdListener);
    }

    @Override
    public boolean bindAdToView(Activity activity, NativeAdData nativeAdData, ViewGroup viewGroup, List<View> list, View view, IAdListener iAdListener) {
        // Always false, since no binding is done.
        return false;
    }

    @Override
    public void hideBannerAd() {
        // Forwards to ReplaceTools.hindBannerAd; unlike showing, no init call comes first.
        ReplaceTools.getInstance().hindBannerAd();
    }

    @Override
    public void showNativeAd(Activity activity, int type, int x, int y, int w, int h, IAdListener iAdListener) {
        Log.i("LYSDK", "hideNativeAd do nothing");
    }

    @Override
    public void hideNativeAd(Activity activity, int type) {
        Log.i("LYSDK", "hideNativeAd do nothing");
    }

}
