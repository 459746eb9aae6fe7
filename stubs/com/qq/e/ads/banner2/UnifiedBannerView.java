// Stand-in for the GDT (Tencent ads) SDK's banner view com.qq.e.ads.banner2.UnifiedBannerView: loadAD
// fills it with a plain placeholder at once and reports received and exposure; the placeholder reports
// clicks and its close button reports closed. No position id gives onNoAD.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.PlaceholderAd;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private boolean destroyed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * This stub ignores the value, so the placeholder never refreshes by itself; the GDT SDK uses
     * it as the banner's rotation interval in seconds.
     */
    public void setRefresh(int seconds) {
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
                    return;
                }
                removeAllViews();
                addView(PlaceholderAd.view(getContext(), "广告 GDT banner " + posId, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClosed();
                    }
                }));
                listener.onADReceive();
                listener.onADExposure();
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
