/*
 * A non-cancelable dialog with no title and a transparent window, whose layout and views are found
 * by resource name through ResUtil. The constructor prepares the window, stores the listener and
 * then builds the views, so the listener is already set when the failure path reports. Only the OK
 * button is wired, so CANCEL arises only when building the views fails.
 */
package com.peldevik.sdk.common.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.utils.ResUtil;

/**
 * One-button hint for minors at login. The text given replaces the layout text when non-empty,
 * parsed as HTML. OK reports SUCCESS and dismisses.
 */
public class KindlyHintDialog extends Dialog implements View.OnClickListener {
    private ResultListener resultListener = null;

    private Button okButton = null;
    private TextView contentText = null;

    public enum Result {
        SUCCESS,
        CANCEL
    }

    public interface ResultListener {
        public void onResult(Result result, String msg);
    }

    public KindlyHintDialog(Activity activity, String content, ResultListener listener) {
        super(activity);
        // A transparent background lets only the inflated layout draw. requestWindowFeature has to
        // run before setContentView, which initViews calls next.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches do not close it, so OK is the only way out once it is
        // shown.
        setCancelable(false);
        resultListener = listener;
        initViews(activity, content);
    }

    /**
     * Failure while inflating or binding reports CANCEL with a message and dismisses.
     */
    private void initViews(Context context, String content) {
        LayoutInflater inflater = LayoutInflater.from(context);
        try {
            View view = inflater.inflate(ResUtil.getLayoutId(context, "slyx_kindly_hint_dialog_view"), null);
            setContentView(view);

            okButton = (Button) view.findViewById(ResUtil.getId(context, "slyx_kindly_hint_dialog_view_ok"));
            okButton.setOnClickListener(this);

            contentText = (TextView) view.findViewById(ResUtil.getId(context, "slyx_kindly_hint_dialog_view_content"));
            if (!TextUtils.isEmpty(content)) {
                // Html.fromHtml lets the given text carry markup. Empty or null text keeps the
                // text the layout defines.
                contentText.setText(Html.fromHtml(content));
            }
        } catch (Exception e) {
            Logger2.error("UI hava a problem");
            resultListener.onResult(Result.CANCEL, "UI hava a problem");
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtil.getId(getContext(), "slyx_kindly_hint_dialog_view_ok")) {
            // Success reports a null message, while the failure path reports text, so the message
            // tells the two apart.
            resultListener.onResult(Result.SUCCESS, null);
            dismiss();
        }
    }
}
