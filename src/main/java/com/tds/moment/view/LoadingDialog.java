/*
 * Shows a loading indicator in a dialog that uses a translucent theme without a title bar, with
 * its window shrunk to a centered 24 dp square holding the animated loading drawable. Touching
 * outside does not dismiss it.
 */
package com.tds.moment.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.tds.common.utils.UIUtils;
import com.tds.moment.Utils;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        // The theme supplies translucency; initView then sizes the window itself.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(initView());
        setCanceledOnTouchOutside(false);
    }

    /**
     * Runs inside setContentView(initView()) before content is set, which is when
     * requestWindowFeature must be called.
     */
    private View initView() {
        LinearLayout container = new LinearLayout(getContext());
        container.setLayoutParams(new ViewGroup.LayoutParams(UIUtils.dp2px(getContext(), 24), UIUtils.dp2px(getContext(), 24)));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        TTMGifView ttmGifView = new TTMGifView(getContext());
        ttmGifView.setMovieResource(Utils.getDrawable(getContext(), "ttos_moment_loading"));
        container.addView(ttmGifView, layoutParams);

        Window window = getWindow();
        if (window != null) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // Copies the current window attributes so that only the size and gravity change.
            params.copyFrom(getWindow().getAttributes());
            params.width = UIUtils.dp2px(getContext(), 24);
            params.height = UIUtils.dp2px(getContext(), 24);
            params.gravity = Gravity.CENTER;
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setAttributes(params);
        }

        return container;
    }

}
