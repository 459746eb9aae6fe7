/*
 * Shows the face-check rules text with an OK button, taking the text as HTML from
 * SdkConfig.tempUid when it is non-empty. FaceCheckDialog and FaceCheckFailDialog open it with
 * listeners that do nothing. OK reports SUCCESS, dismisses and then logs an analytics click
 * carrying the session value from SessionPrefs.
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

public class FaceRuleDialog extends Dialog implements View.OnClickListener {
    private Activity ownerActivity = null;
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
    public FaceRuleDialog(Activity activity, ResultListener listener) {
        super(activity);
        // Uses the same window setup as the other face dialogs: a transparent background and no
        // title, set before setContentView, and not cancelable.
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
            View view = inflater.inflate(ResUtil.getLayoutId(context, "slyx_face_check_rule_dialog_view"), null);
            setContentView(view);

            // Any failure inflating or finding these named views reports CANCEL with the error
            // text and dismisses.
            okButton = (Button)view.findViewById(ResUtil.getId(context, "slyx_face_check_rule_dialog_view_ok"));
            okButton.setOnClickListener(this);

            contentText = (TextView)view.findViewById(ResUtil.getId(context, "slyx_face_check_rule_dialog_view_content"));
            // The HTML replaces the layout text only when tip is non-empty.
            String tip = SdkConfig.tempUid;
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
        // Ids are resolved by name on each click; OK logs EV-ClickRNTP01, the same event name that
        // the fail and permission dialogs use for OK.
        if (v.getId() == ResUtil.getId(getContext(), "slyx_face_check_rule_dialog_view_ok")) {
            resultListener.onResult(Result.SUCCESS, null);
            dismiss();
            ClickData clickData=new ClickData("EV-ClickRNTP01",SessionPrefs.getSessionFieldC(getContext())+"");
            Point.doCLICK(getContext(),clickData);
        } else if (v.getId() == ResUtil.getId(getContext(), "slyx_face_check_ruledialog_view_cancel")) {
            resultListener.onResult(Result.CANCEL, null);
            dismiss();
            ClickData clickData=new ClickData("EV-ClickRNTP02",SessionPrefs.getSessionFieldC(getContext())+"");
            Point.doCLICK(getContext(),clickData);
        }
    }
}
