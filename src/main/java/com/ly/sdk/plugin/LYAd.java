/*
 * Forwards ad requests to the IAd plugin that LYSDK.createPlugin builds for the LY_AD_PLUGIN key.
 * init must run before any show or load call. Until then adPlugin is null, isSupport returns
 * false, and every call does nothing. Each method checks isSupport under its own method name. When
 * the plugin lacks that method, the listener is never called, so callers cannot count on a
 * callback.
 */
package com.ly.sdk.plugin;

import android.view.ViewGroup;

import com.ly.sdk.IAd;
import com.ly.sdk.LYSDK;
import com.ly.sdk.ad.IAdListener;
import com.ly.sdk.ad.IRewardVideoAdListener;
import com.ly.sdk.ad.IRewardedAdListener;

/**
 * 广告：转给配置 LY_AD_PLUGIN 的插件，插件不支持的方法不调用。
 */
public class LYAd {
    private static LYAd instance;

    private IAd adPlugin;

    private LYAd() {
    }

    public static LYAd getInstance() {
        if (instance == null) {
            instance = new LYAd();
        }
        return instance;
    }

    /**
     * Replaces any earlier plugin. The cast throws ClassCastException if the configured plugin
     * does not implement IAd.
     */
    public void init() {
        adPlugin = (IAd) LYSDK.getInstance().createPlugin("LY_AD_PLUGIN");
    }

    /**
     * Null-safe gate used by every forwarding method. The name passed must match what the plugin
     * accepts in isSupportMethod.
     */
    public boolean isSupport(String method) {
        return adPlugin != null && adPlugin.isSupportMethod(method);
    }

    /** pos：1 顶部，其他 底部 */
    public void showBannerAd(int pos, IAdListener listener) {
        if (isSupport("showBannerAd")) {
            adPlugin.showBannerAd(pos, listener);
        }
    }

    /**
     * Both showBannerAd overloads share the support key showBannerAd, so a plugin cannot advertise
     * one without the other.
     */
    public void showBannerAd(ViewGroup container, IAdListener listener) {
        if (isSupport("showBannerAd")) {
            adPlugin.showBannerAd(container, listener);
        }
    }

    public void hideBannerAd() {
        if (isSupport("hideBannerAd")) {
            adPlugin.hideBannerAd();
        }
    }

    public void showSplashAd(IAdListener listener) {
        if (isSupport("showSplashAd")) {
            adPlugin.showSplashAd(listener);
        }
    }

    public void showPopupAd(IAdListener listener) {
        if (isSupport("showPopupAd")) {
            adPlugin.showPopupAd(listener);
        }
    }

    /**
     * Loading takes an IRewardedAdListener while showing takes an IRewardVideoAdListener, so the
     * two steps report through different listener types.
     */
    public void loadRewardVideoAd(String itemName, int amount, IRewardedAdListener listener) {
        if (isSupport("loadRewardVideoAd")) {
            adPlugin.loadRewardVideoAd(itemName, amount, listener);
        }
    }

    public void showRewardVideoAd(String itemName, int amount, IRewardVideoAdListener listener) {
        if (isSupport("showRewardVideoAd")) {
            adPlugin.showRewardVideoAd(itemName, amount, listener);
        }
    }
}
