/*
 * Built like the hint dialog: no title, not cancelable, transparent background, layout found by
 * resource name. Its text does not come from the caller; it comes from a RealNameSwitch loaded
 * from preferences while the dialog is built. Each button reports its result once and dismisses. A
 * build failure also reports CANCEL, but with a message, so a null message marks a real button
 * press.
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

import com.peldevik.sdk.common.entity.RealNameSwitch;
import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.utils.ResUtil;

/**
 * Optional real-name prompt. OK (verify now) reports SUCCESS, cancel (later) reports CANCEL; both
 * dismiss. The stored real-name tip replaces the layout text when non-empty.
 */
public class RealNameDialog extends Dialog implements View.OnClickListener {
    private ResultListener resultListener = null;

    private Button cancelButton = null;
    private Button okButton = null;
    private TextView contentText = null;

    public enum Result {
        SUCCESS,
        CANCEL
    }

    public interface ResultListener {
        public void onResult(Result result, String msg);
    }

    public RealNameDialog(Activity activity, ResultListener listener) {
        super(activity);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The user has to answer with a button; back presses and outside touches leave the dialog
        // open.
        setCancelable(false);
        resultListener = listener;
        initViews(activity);
    }

    /**
     * Failure while inflating or binding reports CANCEL with a message and dismisses.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        try {
            View view = inflater.inflate(ResUtil.getLayoutId(context, "slyx_realname_dialog_view"), null);
            setContentView(view);

            okButton = (Button) view.findViewById(ResUtil.getId(context, "slyx_realname_dialog_view_ok"));
            okButton.setOnClickListener(this);

            cancelButton = (Button) view.findViewById(ResUtil.getId(context, "slyx_realname_dialog_view_cancel"));
            cancelButton.setOnClickListener(this);

            contentText = (TextView) view.findViewById(ResUtil.getId(context, "slyx_realname_dialog_view_content"));
            // A new RealNameSwitch is read from preferences each time a dialog is built, so a tip
            // saved later shows in the next dialog.
            RealNameSwitch realNameSwitch = new RealNameSwitch();
            realNameSwitch.loadFromPrefs(context);
            String tip = realNameSwitch.getTipMsg();
            // An empty tip keeps the text the layout defines.
            if (!TextUtils.isEmpty(tip)) {
                contentText.setText(Html.fromHtml(tip));
            }
        } catch (Exception e) {
            Logger2.error("UI hava a problem");
            resultListener.onResult(Result.CANCEL, "UI hava a problem");
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name on each click, and a click on any other view does nothing.
        if (v.getId() == ResUtil.getId(getContext(), "slyx_realname_dialog_view_ok")) {
            resultListener.onResult(Result.SUCCESS, null);
            dismiss();
        } else if (v.getId() == ResUtil.getId(getContext(), "slyx_realname_dialog_view_cancel")) {
            // CANCEL with a null message means the user chose later, unlike the failure path,
            // which passes a message.
            resultListener.onResult(Result.CANCEL, null);
            dismiss();
        }
    }
}
