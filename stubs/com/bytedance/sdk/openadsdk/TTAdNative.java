// Stand-in for the Pangle (TT) ad SDK's loader com.bytedance.sdk.openadsdk.TTAdNative: every load answers
// at once on the main thread with a stand-in ad (an error when the slot has no code id).
package com.bytedance.sdk.openadsdk;

import com.qq.e.comm.util.PlaceholderAd;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    /** Error code for a slot without code id. */
    static final int NO_AD = 20001;

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    /**
     * The timeout is ignored and onTimeout is never called in this stub, unlike the Pangle SDK,
     * which reports a splash that does not load in time.
     */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeout) {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(slot.getCodeId())) {
                    listener.onError(NO_AD, "no ad for empty code id");
                } else {
                    listener.onSplashAdLoad(new TTSplashAd(context, slot.getCodeId()));
                }
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(slot.getCodeId())) {
                    listener.onError(NO_AD, "no ad for empty code id");
                    return;
                }
                TTRewardVideoAd ad = new TTRewardVideoAd(slot.getCodeId());
                listener.onRewardVideoAdLoad(ad);
                // Both cached callbacks fire at once here with no download, unlike the Pangle SDK,
                // which calls them once the video is cached.
                listener.onRewardVideoCached();
                listener.onRewardVideoCached(ad);
            }
        });
    }

    /** A banner (an express ad whose view the caller places). */
    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, "广告 TT banner ");
    }

    /** An interstitial (an express ad shown in its own dialog). */
    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, "广告 TT interstitial ");
    }

    private void loadExpress(final AdSlot slot, final NativeExpressAdListener listener, final String label) {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(slot.getCodeId())) {
                    listener.onError(NO_AD, "no ad for empty code id");
                    return;
                }
                List<TTNativeExpressAd> ads = new ArrayList<TTNativeExpressAd>();
                ads.add(new TTNativeExpressAd(context, label + slot.getCodeId()));
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }
}
