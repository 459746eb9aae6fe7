// Stand-in for the GDT (Tencent ads) SDK's reward video com.qq.e.ads.rewardvideo.RewardVideoAD: loadAD
// reports loaded and cached at once (onError without a position id); showAD opens a dialog with a plain
// placeholder standing for the played video and reports show, exposure, completion and the reward; a
// click on it reports a click, dismissing it closed.
package com.qq.e.ads.rewardvideo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.PlaceholderAd;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAD {
    /** A loaded ad may be shown for this long. */
    private static final long VALID_MS = 30 * 60 * 1000L;

    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean shown;
    private long expireTimestamp;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onError(new AdError(PlaceholderAd.NO_AD, "no ad for empty position id"));
                    return;
                }
                shown = false;
                expireTimestamp = SystemClock.elapsedRealtime() + VALID_MS;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public Map<String, Object> getExts() {
        Map<String, Object> exts = new HashMap<String, Object>();
        exts.put("clickUrl", "");
        return exts;
    }

    public int getECPMLevel() {
        return -1;
    }

    public void showAD() {
        shown = true;
        Dialog dialog = PlaceholderAd.dialog(context, "激励视频 GDT " + posId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClick();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onADClose();
            }
        });
        dialog.show();
        listener.onADShow();
        listener.onADExpose();
        listener.onVideoComplete();
        listener.onReward();
    }
}
