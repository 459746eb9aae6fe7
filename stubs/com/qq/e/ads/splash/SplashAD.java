// Stand-in for the GDT (Tencent ads) SDK's splash com.qq.e.ads.splash.SplashAD: fetchAndShowIn puts a
// plain placeholder into the container at once and reports loaded, present and exposure; a click on it
// reports clicked, its close button (or the end of the display time) dismissed. No position id gives onNoAD.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.PlaceholderAd;

public class SplashAD {
    /** How long the placeholder stays before it is dismissed. */
    private static final long SHOW_MS = 5000;

    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;
    private boolean dismissed;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(PlaceholderAd.NO_AD, "no ad for empty position id"));
                    return;
                }
                listener.onADLoaded(SystemClock.elapsedRealtime() + SHOW_MS);
                container.removeAllViews();
                container.addView(PlaceholderAd.view(activity, "开屏广告 GDT " + posId, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                }));
                listener.onADPresent();
                listener.onADExposure();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, SHOW_MS);
            }
        });
    }

    private void dismiss() {
        if (!dismissed) {
            dismissed = true;
            listener.onADDismissed();
        }
    }
}
