/*
 * Full-screen network error screen with a close button and a tap-to-retry message. Tapping the
 * message waits 500 ms, swaps the message for a loading animation, and checks connectivity. If
 * connected, it calls onRefresh and dismisses; otherwise it restores the message after 5 seconds.
 * The close button calls onClose, then dismisses. onCreate builds the layout, and onStart makes
 * the window full-screen and, on API 28 and later, lets it extend into the display cutout.
 */
package com.tds.moment.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tds.moment.Utils;

public class NetworkErrorDialog extends Dialog {

    /**
     * May be null; each use checks it first.
     */
    private RefreshCallback refreshCallback;
    /**
     * Only read in portrait, where it pushes the close button 30 dp down.
     */
    private boolean isNotch = false;

    public NetworkErrorDialog(Context context,boolean isNotch, RefreshCallback callback) {
        // The dialog style is looked up by name through Utils.getStyle.
        super(context, Utils.getStyle(context, "dialog"));
        this.refreshCallback = callback;
        this.isNotch = isNotch;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            // Hides the status bar and stretches the window over the whole screen, with the error
            // background drawn on the window itself.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawableResource(Utils.getDrawable(getContext(), "error_background"));
            if (Build.VERSION.SDK_INT >= 28) { //刘海屏适配
                WindowManager.LayoutParams lp = window.getAttributes();
                // 设置窗体延伸到刘海区
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lp);
                View decorView = window.getDecorView();
                // Lets the content lay out behind the system bars while keeping layout insets
                // stable.
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
            }
        }
    }

    private View initView() {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // In landscape, the layout also gets the error background.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            relativeLayout.setBackgroundResource(Utils.getDrawable(getContext(), "error_background"));
        }

        ImageView imageView = new ImageView(getContext());
        imageView.setBackgroundResource(Utils.getDrawable(getContext(), "ttos_moment_close"));
        // The close button is a 60 dp square at the right edge. In landscape it gets a 30 dp right
        // margin; in portrait on a notched screen it gets a 30 dp top margin instead.
        RelativeLayout.LayoutParams rl_lp = new RelativeLayout.LayoutParams(Utils.dip2px(getContext(),60),Utils.dip2px(getContext(),60));
        rl_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
            rl_lp.setMargins(0,0,Utils.dip2px(getContext(),30),0);
        }else if (isNotch){
            rl_lp.setMargins(0,Utils.dip2px(getContext(),30),0,0);
        }
        imageView.setLayoutParams(rl_lp);
        relativeLayout.addView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshCallback != null){
                    refreshCallback.onClose();
                }
                dismiss();
            }
        });

        final LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);

        // Centered 210 by 150 dp column holding the error image and the retry text.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(Utils.dip2px(getContext(), 210), Utils.dip2px(getContext(), 150));
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.setLayoutParams(rlp);
        ImageView image = new ImageView(getContext());
        image.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(getContext(), 140), Utils.dip2px(getContext(), 120)));
        image.setImageResource(Utils.getDrawable(getContext(), "network_error"));
        container.addView(image);

        final TextView textView = new TextView(getContext());
        textView.setTextSize(16);
        textView.setText(Utils.getString(getContext(),"network_error_tip"));
        textView.setTextColor(Color.WHITE);
        Drawable drawable = getContext().getResources().getDrawable(Utils.getDrawable(getContext(), "ic_refresh"));
        textView.setCompoundDrawablePadding(Utils.dip2px(getContext(), 5));
        // The refresh icon goes on the end side of the text, with 5 dp padding between them.
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Wraps the current params to add a 5 dp gap below the image.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(textView.getLayoutParams());
        layoutParams.topMargin = Utils.dip2px(getContext(), 5);
        textView.setLayoutParams(layoutParams);
        container.addView(textView);

        // The loading animation sits in the same centered spot as the message column and stays
        // invisible until a retry starts.
        final TTMGifView ttmGifView = new TTMGifView(getContext());
        RelativeLayout.LayoutParams tp = new RelativeLayout.LayoutParams(Utils.dip2px(getContext(), 24), Utils.dip2px(getContext(), 24));
        tp.addRule(RelativeLayout.CENTER_IN_PARENT);
        ttmGifView.setMovieResource(Utils.getDrawable(getContext(),"ttos_moment_loading"));
        ttmGifView.setLayoutParams(tp);
        ttmGifView.setVisibility(View.INVISIBLE);
        relativeLayout.addView(ttmGifView);

        relativeLayout.addView(container);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // After 500 ms the column is hidden and the animation shown before the network
                // check.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        container.setVisibility(View.INVISIBLE);
                        ttmGifView.setVisibility(View.VISIBLE);
                       int status =  Utils.getNetworkState(getContext());
                        // A positive status from Utils.getNetworkState counts as connected; zero
                        // or less keeps the dialog open.
                        if (status > 0){
                            if (refreshCallback != null){
                                refreshCallback.onRefresh();
                            }
                            dismiss();
                        }else {
                            // After 5000 ms the message comes back so that the user can retry
                            // again.
                            v.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    container.setVisibility(View.VISIBLE);
                                    ttmGifView.setVisibility(View.INVISIBLE);
                                }
                            },5000);
                        }
                    }
                },500);
            }
        });

        return relativeLayout;
    }

    /**
     * onRefresh fires after a retry finds the network, and onClose fires when the close button is
     * tapped; the dialog dismisses itself after either call.
     */
    public interface RefreshCallback{
        void onRefresh();
        void onClose();
    }

}
