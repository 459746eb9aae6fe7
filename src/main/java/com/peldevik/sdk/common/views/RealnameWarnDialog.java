/*
 * Shows a real-name warning with OK and Cancel, taking its message HTML from
 * SdkConfig.userAgreementVersion when that is non-empty. OK reports SUCCESS and dismisses with no
 * analytics. Cancel reports CANCEL, dismisses and then logs EV-ClickRNTP04 with the session value
 * from SessionPrefs.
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

import com.peldevik.sdk.common.constant.SdkConfig;
import com.peldevik.sdk.common.entity.SessionPrefs;
import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.utils.ResUtil;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ClickData;

public class RealnameWarnDialog extends Dialog implements View.OnClickListener {
    private Activity ownerActivity = null;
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

    public RealnameWarnDialog(Activity activity, ResultListener listener) {
        super(activity);
        // Transparent, titleless and not cancelable, so the back key and outside taps do nothing
        // and only the buttons produce a result.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        ownerActivity = activity;
        resultListener = listener;
        initViews(activity);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        try {
            // Uses its own layout and the "slyx_warn_dialog_" ids; a failed inflate, lookup or
            // cast reports CANCEL with "UI hava a problem" and dismisses.
            View view = inflater.inflate(ResUtil.getLayoutId(context, "slyx_jump_realname_dialog_view"), null);
            setContentView(view);

            okButton = (Button)view.findViewById(ResUtil.getId(context, "slyx_warn_dialog_view_ok"));
            ((Button) okButton).setOnClickListener(this);

            cancelButton = (Button)view.findViewById(ResUtil.getId(context, "slyx_warn_dialog_view_cancel"));
            cancelButton.setOnClickListener(this);

            contentText = (TextView)view.findViewById(ResUtil.getId(context, "slyx_warn_dialog_view_content"));
            String tip = SdkConfig.userAgreementVersion;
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
        // In both branches the listener runs before dismiss, so it sees the dialog still showing.
        if (v.getId() == ResUtil.getId(getContext(), "slyx_warn_dialog_view_ok")) {
            resultListener.onResult(Result.SUCCESS, null);
            dismiss();
        } else if (v.getId() == ResUtil.getId(getContext(), "slyx_warn_dialog_view_cancel")) {
            resultListener.onResult(Result.CANCEL, null);
            dismiss();
            // Only Cancel is recorded, as EV-ClickRNTP04; concatenation turns the session value
            // into a String.
            ClickData clickData=new ClickData("EV-ClickRNTP04",SessionPrefs.getSessionFieldC(getContext())+"");
            Point.doCLICK(getContext(),clickData);
        }
    }
}
