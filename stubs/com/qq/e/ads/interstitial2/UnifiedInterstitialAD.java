// Stand-in for the GDT (Tencent ads) SDK's interstitial com.qq.e.ads.interstitial2.UnifiedInterstitialAD:
// loadAD reports received at once (onNoAD without a position id); show opens a dialog with a plain
// placeholder and reports opened and exposure; a click on it reports clicked, dismissing it closed.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.PlaceholderAd;

public class UnifiedInterstitialAD {
    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private Dialog dialog;
    private boolean destroyed;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * This stub ignores the option, and setVideoPlayPolicy below too; the GDT SDK applies both to
     * video interstitials, which this stub never serves.
     */
    public void setVideoOption(VideoOption option) {
    }

    public void setVideoPlayPolicy(int policy) {
    }

    /** 1: a picture ad (2 would be a video). */
    public int getAdPatternType() {
        return 1;
    }

    /**
     * The listener is stored but never called, because the stub only shows picture ads; the GDT
     * SDK reports video events through it.
     */
    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /**
     * This stub always returns a fixed value; the GDT SDK reports the level of the loaded ad.
     */
    public int getECPMLevel() {
        return -1;
    }

    public void loadAD() {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(PlaceholderAd.NO_AD, "no ad for empty position id"));
                } else {
                    listener.onADReceive();
                }
            }
        });
    }

    public void show() {
        dialog = PlaceholderAd.dialog(activity, "广告 GDT interstitial " + posId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onADClosed();
            }
        });
        dialog.show();
        listener.onADOpened();
        listener.onADExposure();
    }

    public void close() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void destroy() {
        destroyed = true;
    }
}
