/*
 * Shows a face-check failure prompt with OK, Cancel and a tip image, built from a named layout
 * whose message text comes from SdkConfig.tempAccount. OK and Cancel each report to the listener
 * first, then dismiss, then record an analytics click carrying the session value from
 * SessionPrefs. The tip image opens FaceRuleDialog and leaves this dialog open.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevik.sdk.common.constant.SdkConfig;
import com.peldevik.sdk.common.entity.SessionPrefs;
import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.utils.ResUtil;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ClickData;

public class FaceCheckFailDialog extends Dialog implements android.view.View.OnClickListener {
    private Activity ownerActivity = null;
    private ResultListener resultListener = null;

    private Button cancelButton = null;
    private Button okButton = null;
    private TextView contentText = null;

    public enum Result {
        SUCCESS,
        CANCEL
    }

    /**
     * msg is null for button results and is "UI hava a problem" only when the views fail to build.
     */
    public interface ResultListener {
        public void onResult(Result result, String msg);
    }

    public FaceCheckFailDialog(Activity activity, ResultListener listener) {
        super(activity);
        // The window is made transparent and titleless before initViews calls setContentView; it
        // is not cancelable, so only the buttons close it.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        ownerActivity = activity;
        resultListener = listener;
        initViews(activity);
    }

    /**
     * Static, so it needs only an Activity; the FaceRuleDialog result is ignored.
     */
    public static void showRuleDialog(Activity activity) {
        FaceRuleDialog ruleDialog = new FaceRuleDialog(activity, new FaceRuleDialog.ResultListener() {
            @Override
            public void onResult(FaceRuleDialog.Result result, String msg) {
            }
        });
        ruleDialog.show();
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        try {
            // Uses the same view id names as FaceCheckDialog inside its own layout; any failed
            // inflate, lookup or cast falls into the catch, which reports CANCEL and dismisses.
            View view = inflater.inflate(ResUtil.getLayoutId(context, "slyx_face_check_fail_dialog_view"), null);
            setContentView(view);

            okButton = (Button)view.findViewById(ResUtil.getId(context, "slyx_face_check_dialog_view_ok"));
            ((Button) okButton).setOnClickListener(this);

            cancelButton = (Button)view.findViewById(ResUtil.getId(context, "slyx_face_check_dialog_view_cancel"));
            cancelButton.setOnClickListener(this);
            ImageView imageView = (ImageView) view.findViewById(ResUtil.getId(context, "slyx_face_check_dialog_tip_image"));
            imageView.setOnClickListener(this);

            contentText = (TextView)view.findViewById(ResUtil.getId(context, "slyx_face_check_dialog_view_content"));
            // The message HTML replaces the layout text only when it is non-empty.
            String tip = SdkConfig.tempAccount;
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
        if (v.getId() == ResUtil.getId(getContext(), "slyx_face_check_dialog_view_ok")) {
            resultListener.onResult(Result.SUCCESS, null);
            dismiss();
            // Concatenation turns the session value into a String; EV-ClickRNTP01 marks OK here
            // and in the permission and rule dialogs.
            ClickData clickData=new ClickData("EV-ClickRNTP01",SessionPrefs.getSessionFieldC(getContext())+"");
            Point.doCLICK(getContext(),clickData);
        } else if (v.getId() == ResUtil.getId(getContext(), "slyx_face_check_dialog_view_cancel")) {
            resultListener.onResult(Result.CANCEL, null);
            dismiss();
            // Cancel is recorded as EV-ClickRNTP02, after the listener and dismiss have run.
            ClickData clickData=new ClickData("EV-ClickRNTP02",SessionPrefs.getSessionFieldC(getContext())+"");
            Point.doCLICK(getContext(),clickData);
        }else if (v.getId() == ResUtil.getId(getContext(), "slyx_face_check_dialog_tip_image")) {
            showRuleDialog(ownerActivity);
        }
    }
}
