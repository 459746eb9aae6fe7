// Stand-in for the Pangle (TT) ad SDK's reward video com.bytedance.sdk.openadsdk.TTRewardVideoAd:
// showRewardVideoAd opens a dialog with a plain placeholder standing for the played video and reports
// show, completion and a verified reward; a click on it reports a bar click, dismissing it closed.
package com.bytedance.sdk.openadsdk;

import com.qq.e.comm.util.PlaceholderAd;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

public class TTRewardVideoAd {
    private final String codeId;
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onSkippedVideo();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);
    }

    TTRewardVideoAd(String codeId) {
        this.codeId = codeId;
    }

    /** 0: a plain reward video. */
    public int getRewardVideoAdType() {
        return 0;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /** The reward has no name or amount of its own here (the slot sets none). */
    public void showRewardVideoAd(Activity activity) {
        Dialog dialog = PlaceholderAd.dialog(activity, "激励视频 TT " + codeId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onAdClose();
                }
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onAdShow();
            listener.onVideoComplete();
            listener.onRewardVerify(true, 0, "", 0, "");
        }
    }
}
