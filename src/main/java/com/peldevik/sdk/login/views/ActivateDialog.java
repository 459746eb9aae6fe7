/*
 * Shows a non-cancelable dialog where the user types an activation code, sends it to the login API
 * on a background task and reports the outcome through ActivateListener. The constructor builds
 * the views. Pressing OK checks the trimmed code and calls activate, whose task dismisses the
 * dialog only when the result code is 0. Cancel reports ACTIVATE_CANCEL and dismisses. After a
 * result or a cancellation, the task clears activateTask once it has notified the listener; every
 * outcome path calls the listener without a null check.
 */
package com.peldevik.sdk.login.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.peldevik.sdk.common.entity.Result;
import com.peldevik.sdk.common.util.BaseAsyncTask;
import com.peldevik.sdk.common.util.DisplayUtil;
import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.common.util.StringResUtil;
import com.peldevik.sdk.login.helper.LoginApiClient;
import com.peldevik.sdk.login.message.ActivateReq;
import com.peldevik.sdk.utils.ResUtil;

public class ActivateDialog extends Dialog implements View.OnClickListener{

    private EditText codeEdit;
    private Button okButton, cancelButton;

    /**
     * The running task, or null once its result or cancellation has been reported.
     */
    private BaseAsyncTask<Result> activateTask;
    private ActivateListener listener;
    /**
     * Owner activity handed to each background task.
     */
    private Activity activity;
    
    /**
     * Receives the outcome; info carries a message on failure or cancel and is null on success.
     */
    public interface ActivateListener {
        public void onActivateResult(ActivateResult type, String info);
    }
    
    public enum ActivateResult {
        ACTIVATE_SUCCESS,
        ACTIVATE_FAIL,
        ACTIVATE_CANCEL
    }

    public ActivateDialog(Activity activity, ActivateListener listener) {
        super(activity, ResUtil.getStyleId(activity, "slyx_waiting_dialog"));
        // Transparent window background, so only the inflated layout draws.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back key and outside taps cannot close the dialog; only the buttons or a successful
        // activation end it.
        this.setCancelable(false);
        this.activity = activity;
        // Must run before setContentView in initViews, because window features cannot be requested
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Assigned before initViews because that method's failure path calls the listener.
        this.listener = listener;
        initViews(activity);
    }

    /**
     * Each OK press with a non-empty code builds and starts a new task and stores it in
     * activateTask.
     */
    private void activate(final Activity activity, final String code) {
        activateTask = new BaseAsyncTask<Result>() {
            @Override
            public Activity getOwnerActivity() {
                return activity;
            }
            
            protected Result doActivate() {
                // Wraps the code in an ActivateReq and sends it through the shared API client, off
                // the UI thread via doInBackground.
                return LoginApiClient.getInstance(ActivateDialog.this.getContext()).activate(new ActivateReq(code));
            }

            @Override
            protected Result doInBackground() {
                return doActivate();
            }

            @Override
            protected void onCancelled() {
                // Cancellation is reported as ACTIVATE_FAIL with the cancel text, not as
                // ACTIVATE_CANCEL.
                String err = StringResUtil.get(ActivateDialog.this.getContext(),
                    ResUtil.getStringId(ActivateDialog.this.getContext(), "slyx_activate_cancel"));
                listener.onActivateResult(ActivateResult.ACTIVATE_FAIL, err);
                activateTask = null;
            }

            @Override
            protected void onPostExecute(Result result) {
                onResult(result);
            }

            // Starts from the generic network-error text and replaces it only when the server
            // returns a non-zero code with a non-empty message: a null result gives the network
            // error, code 3 with an empty message gives the network error, and code 3 with message
            // "expired" gives "expired".
            protected void onResult(Result result) {
                String err = StringResUtil.get(ActivateDialog.this.getContext(),
                    ResUtil.getStringId(ActivateDialog.this.getContext(), "cmge_netwrok_error"));
                if (null != result) {
                    if (result.code == 0) {
                        // Only the success path dismisses; on failure the dialog stays open so the
                        // user can enter another code.
                        ActivateDialog.this.dismiss();
                        listener.onActivateResult(ActivateResult.ACTIVATE_SUCCESS, null);
                        activateTask = null;
                        return;
                    } else {
                        if (null != result.message && !result.message.equals("")) {
                            err = result.message;
                        }
                    }
                }
                listener.onActivateResult(ActivateResult.ACTIVATE_FAIL, err);
                activateTask = null;
            }
        };
        activateTask.execute();
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        try {
            // Inflated without a parent; setContentView then places it in the dialog window.
            View mFloatLayout = (View) inflater.inflate(ResUtil.getLayoutId(context,
                "slyx_activate_dialog_view"), null);
            this.setContentView(mFloatLayout);

            codeEdit = (EditText) mFloatLayout.findViewById(ResUtil.getId(context,
                "slyx_activate_dialog_et"));
            okButton = (Button) mFloatLayout.findViewById(ResUtil.getId(context, "slyx_activate_dialog_view_ok"));
            okButton.setOnClickListener(this);
            cancelButton = (Button) mFloatLayout.findViewById(ResUtil.getId(context, "slyx_activate_dialog_view_cancel"));
            cancelButton.setOnClickListener(this);
        } catch (Exception e) {
            Logger2.error("UI hava a problem");
            listener.onActivateResult(ActivateResult.ACTIVATE_FAIL, "UI hava a problem");
            dismiss();
        } 
    }

    @Override
    public void onAttachedToWindow() {
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // Width is fixed at 280dp converted to pixels for the screen density, and height wraps the
        // content. Both are applied once the window is attached.
        lp.width = DisplayUtil.dpToPx(getContext(), 280);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Resource ids are looked up by name on each click and compared with the clicked view's
        // id.
        if (id == ResUtil.getId(getContext(), "slyx_activate_dialog_view_ok")) {
            // Trimmed, so a code of only spaces counts as empty and shows a toast instead of
            // sending a request.
            String code = codeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                String error = StringResUtil.get(getContext(), ResUtil.getStringId(getContext(), "slyx_activate_code_err"));
                Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
            } else {
                activate(activity, code);
            }
        } else if (id == ResUtil.getId(getContext(), "slyx_activate_dialog_view_cancel")) {
            String err = StringResUtil.get(getContext(), ResUtil.getStringId(getContext(), "slyx_activate_cancel"));
            listener.onActivateResult(ActivateResult.ACTIVATE_CANCEL, err);
            dismiss();
        }
    }

}
