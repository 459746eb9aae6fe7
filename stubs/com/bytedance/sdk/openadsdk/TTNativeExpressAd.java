// Stand-in for the Pangle (TT) ad SDK's express ad com.bytedance.sdk.openadsdk.TTNativeExpressAd (banner
// and interstitial): render reports success at once; its view is a plain placeholder that reports show
// when attached, clicks on its text and dismiss on its close button; showInteractionExpressAd shows it in
// a dialog, whose dismissing reports dismiss.
package com.bytedance.sdk.openadsdk;

import com.qq.e.comm.util.PlaceholderAd;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

public class TTNativeExpressAd {
    private final View view;
    private AdInteractionListener listener;
    private Dialog dialog;
    private boolean dismissed;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    TTNativeExpressAd(Context context, String label) {
        view = PlaceholderAd.view(context, label, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(view, 2);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                } else {
                    dismiss();
                }
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) {
                    listener.onAdShow(view, 2);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private void dismiss() {
        if (!dismissed && listener != null) {
            dismissed = true;
            listener.onAdDismiss();
        }
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Success is posted with -1 and -2 as width and height in this stub; the Pangle SDK reports
     * the rendered ad's size, or onRenderFail.
     */
    public void render() {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRenderSuccess(view, -1, -2);
                }
            }
        });
    }

    public View getExpressAdView() {
        return view;
    }

    public void showInteractionExpressAd(Activity activity) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                dismiss();
            }
        });
        dialog.show();
    }

    /**
     * This stub only detaches the view; the Pangle SDK's destroy also releases the ad.
     */
    public void destroy() {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
