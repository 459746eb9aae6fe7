/*
 * Implements a stacked view in BaseActivity that unbinds the phone number from the current
 * account. When isChange is set, it is the first of two steps. It fills the username and phone
 * from SessionPrefs and locks both fields, so the user only types the verification code. The
 * get-code button passes handler and VCODE_MSG to VcodeRequester; messages with that code update
 * the countdown on the button. Submit validates the inputs and runs an unbind task; on success it
 * pops this view and pushes BindPhoneView or a ResultView. onShown cancels pending work, and
 * attaching or detaching sets up or resets the activity's title bar.
 */
package com.peldevik.sdk.login.views;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldevik.sdk.common.entity.BaseActivity;
import com.peldevik.sdk.common.entity.Result;
import com.peldevik.sdk.common.entity.SessionPrefs;
import com.peldevik.sdk.common.util.AppUtil;
import com.peldevik.sdk.common.util.BaseAsyncTask;
import com.peldevik.sdk.common.util.NetworkUtil;
import com.peldevik.sdk.common.util.StringResUtil;
import com.peldevik.sdk.common.util.VcodeRequester;
import com.peldevik.sdk.common.views.BaseView;
import com.peldevik.sdk.login.helper.InputValidator;
import com.peldevik.sdk.login.helper.LoginApiClient;
import com.peldevik.sdk.login.model.LoginResultWithPage;
import com.peldevik.sdk.utils.ResUtil;

public class UnbindPhoneView extends BaseView{
    
    Button submitButton;
    EditText usernameEdit;
    ImageView codeImage;
    EditText codeEdit;
    Button   getCodeButton;
    EditText phoneEdit;
    
    private RelativeLayout userInfoLayout, passwordLayout, confirmPasswordLayout;
    TextView disclaimerText;
    private LinearLayout disclaimerLayout;
    Button cancelButton;
    
    /**
     * Message code passed to requestVcode; handleMessage treats only this what value as a
     * countdown update.
     */
    public static final int VCODE_MSG=753951;
    /**
     * Starting value shown on the button right after a code is requested.
     */
    private static final int COUNTDOWN_SECONDS = 60;
    BaseActivity activity;
    
    BaseAsyncTask<Result> loginTask;
    private VcodeRequester bindRequest=null;
    
    /**
     * Static, so it is shared by every instance; it is set false on attach and true on detach.
     */
    public static boolean detached=false;
    public boolean isChange=false;//是否是重绑手机页面
    
    /**
     * Cancelled when the unbind succeeds, if it is set.
     */
    AsyncTask<String, Integer, Integer> pendingTask=null;
    Activity ownerActivity=null;
    /**
     * Created with the constructing thread's looper, normally the UI thread, so button text
     * updates run there.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == VCODE_MSG) {
                // msg.obj is the count as text. "0" ends the countdown and restores the button;
                // any other value such as "45" shows 45 followed by the retry label.
                String pass = msg.obj.toString();
                if ("0".equals(pass)) {
                    resetVcodeButton();
                } else {
                    if (null != getCodeButton) {
                        getCodeButton.setText(pass+StringResUtil.get(getContext(), ResUtil.getStringId(activity, "slyx_get_vcode_again")));
                    }
                }
            } else {
                super.handleMessage(msg);
            }
        }
    };
    
    public UnbindPhoneView(BaseActivity owner, boolean isChange) {
        
        super(owner, ResUtil.getLayoutId(owner, "slyx_unbind_phone_view"));
        // Must be set before initViews, which reads it to show or hide the disclaimer.
        this.isChange = isChange;
        this.activity=owner;
        initViews();
    }
    
    private void initViews() {
        // Shows the user-info block and hides both password blocks of the layout, which this
        // screen does not use.
        userInfoLayout=(RelativeLayout) findViewById(ResUtil.getId(activity, "slyx_slyx_modify_userifo_layout"));
        userInfoLayout.setVisibility(View.VISIBLE);
        passwordLayout=(RelativeLayout) findViewById(ResUtil.getId(activity, "slyx_modify_pass1"));
        passwordLayout.setVisibility(View.GONE);
        
        submitButton=(Button) findViewById(ResUtil.getId(activity, "slyx_modify_submit_bt"));
        submitButton.setOnClickListener(this);
        // The resource id overload resolves the label from string resources.
        submitButton.setText(ResUtil.getStringId(activity, "slyx_unbind_title"));
        getCodeButton=(Button)findViewById(ResUtil.getId(activity, "slyx_get_verfiy_code_bt"));
        getCodeButton.setOnClickListener(this);
        getCodeButton.setEnabled(true);
        
        getCodeButton.setSelected(false);
        
        usernameEdit=(EditText) findViewById(ResUtil.getId(activity, "slyx_modify_username"));
        // Username comes from the session and is locked; unbindPhone still validates it.
        usernameEdit.setText(SessionPrefs.getSessionToken(activity));
        usernameEdit.setEnabled(false);
        
        phoneEdit=(EditText) findViewById(ResUtil.getId(activity, "slyx_bind_phonenumber_et"));
        // Prefilled with the currently bound number and locked.
        phoneEdit.setText(SessionPrefs.getSessionFieldD(activity));
        phoneEdit.setEnabled(false);
        
        codeImage=(ImageView) findViewById(ResUtil.getId(activity,"slyx_user_account_info_vcode_img"));
        codeEdit=(EditText) findViewById(ResUtil.getId(activity,"slyx_user_account_info_vcode_et"));
        // Highlights the code icon while the code field has focus.
        codeEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    codeImage.setSelected(true);
                }else {
                    codeImage.setSelected(false);
                }
            }
        });
        
        
        confirmPasswordLayout=(RelativeLayout) findViewById(ResUtil.getId(activity, "slyx_slyx_pass_new_confirm_layout"));
        confirmPasswordLayout.setVisibility(View.GONE);
        
        disclaimerLayout=(LinearLayout) findViewById(ResUtil.getId(activity, "cmge_change_unbind_dis_layout"));
        disclaimerText=(TextView) findViewById(ResUtil.getId(activity, "cmge_change_unbind_dis_msg"));
        
        if (isChange) {
            disclaimerLayout.setVisibility(View.VISIBLE);
            String str=StringResUtil.get(getContext(), ResUtil.getStringId(activity, "cmge_change_unbind_info"));
            // Replaces every lowercase x character in the text with the bound phone, not a
            // dedicated placeholder; for example, "Unbind x" with phone 123 becomes "Unbind 123".
            disclaimerText.setText(str.replace("x", SessionPrefs.getSessionFieldD(activity)));
        }else{
            disclaimerLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Checks username, phone and code in that order and stops at the first failure with its toast.
     * Only then does it check connectivity and start the task.
     */
    private void unbindPhone() {
        final String username=usernameEdit.getText().toString().trim();
        String error = InputValidator.checkUsername(username, getContext());
        if (!error.equals(InputValidator.successResult)) {
            activity.showToastMsg(error);
            return;
        }
        final String phone=phoneEdit.getText().toString().trim();
        error=InputValidator.checkPhone(phone, getContext());
        if (!error.equals(InputValidator.successResult)) {
            activity.showToastMsg(error);
            return ;
        }
        final String code=codeEdit.getText().toString().trim();
        error=InputValidator.checkVerifyCode(code, getContext());
        if (!error.equals(InputValidator.successResult)) {
            activity.showToastMsg(error);
            return ;
        } else {
            if (!NetworkUtil.isConnected(getContext())) {
                activity.showToastMsg(StringResUtil.get(getContext(), ResUtil.getStringId(activity, "slyx_no_netwrok_connected")));
                return;
            }
            // Stored so that onShown can cancel it.
            loginTask=new BaseAsyncTask<Result>() {
                
                @Override
                public Activity getOwnerActivity() {
                    return activity;
                }
                
                protected Result doUnbind() {
                    return LoginApiClient.getInstance(UnbindPhoneView.this.getContext()).bindUnbindPhone(
                            username, phone, code, 2);
                }
                
                @Override
                protected Result doInBackground() {
                    return doUnbind();
                }
                
                @Override
                protected void onPostExecute(Result result) {
                    onResult(result);
                }
                
                protected void onResult(Result result) {
                    // Closes the waiting dialog opened right after execute, whatever the result.
                    activity.cancelWaitingDialog();
                    if (null != result) {
                        // The cast requires the client to return a LoginResultWithPage for this
                        // call.
                        LoginResultWithPage loginResult = (LoginResultWithPage) result;
                        if (loginResult.code == 0) {
                            if (pendingTask != null) {
                                pendingTask.cancel(true);
                            }
                            // In change mode, success pops this view and pushes BindPhoneView for
                            // the new number; otherwise it pushes a ResultView showing the unbound
                            // account and phone.
                            if (isChange) {
                                activity.popViewFromStack();
                                activity.showToastMsg(activity.getString(ResUtil.getStringId(activity, "slyx_unbind_succ")));
                                activity.pushViewToStack(new BindPhoneView(activity, true, username, phone));
                            }else {
                                activity.popViewFromStack();
                                activity.pushViewToStack(new ResultView(UnbindPhoneView.this.getContext(), activity,StringResUtil.get(UnbindPhoneView.this.getContext(),ResUtil.getStringId(activity, "cmge_unbind_success_title")), username, phone));
                            }
                        } else {
                            // A failure with an empty message shows nothing.
                            if (loginResult.message != null && !"".equals(loginResult.message)) {
                                activity.showToastMsg(loginResult.message);
                            }
                        }
                    } else {
                        // A null result is shown as a network error.
                        activity.showToastMsg(StringResUtil.get(UnbindPhoneView.this.getContext(), ResUtil.getStringId(activity, "slyx_netwrok_error")));
                    }
                }
                
                @Override
                protected void onCancelled() {
                }
            };
            loginTask.execute();
            // Shown after execute; onResult closes it.
            activity.showWaitingDialog();
        }
    }
    
   
    
    /**
     * Re-enables the button and restores its label when the countdown reaches "0".
     */
    private void resetVcodeButton() {
        getCodeButton.setEnabled(true);
        getCodeButton.setSelected(false);
        getCodeButton.setText(StringResUtil.get(getContext(), ResUtil.getStringId(activity, "slyx_vcode_submit_bt")));
    }
    private void startCountdown() {
        // Disables the button and shows 60 with the retry label before the first update arrives.
        getCodeButton.setEnabled(false);
        getCodeButton.setSelected(true);
        getCodeButton.setText(COUNTDOWN_SECONDS+StringResUtil.get(getContext(), ResUtil.getStringId(activity, "slyx_get_vcode_again")));
    }
    
    @Override
    public void onShown(boolean newCreate) {
        // Each time the view is shown again, it cancels any running unbind task and code request,
        // then closes the waiting dialog.
        if (null != loginTask) {
            loginTask.cancel(newCreate);
        }
        if (null!=bindRequest) {
            bindRequest.cancelRequest();
        }
        activity.cancelWaitingDialog();
    }
    
    
    @Override
    protected void onAttachedToWindow() {
        detached = false;
        activity.showTitleBar(true);
        // In change mode the title shows two steps with unbinding first; otherwise it shows a
        // single title.
        if (isChange) {
            activity.showTitleSteps(0, 1);
            activity.setTitleStep1Content(StringResUtil.get(getContext(), ResUtil.getStringId(activity, "slyx_unbind_title")));
            activity.setTitleStep2Content(StringResUtil.get(getContext(), ResUtil.getStringId(activity, "slyx_bind_title")));
        }else {
            activity.setTitleDesc(0, StringResUtil.get(getContext(), ResUtil.getStringId(activity, "slyx_unbind_title")));
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name on each click.
        int i=v.getId();
        if (i==ResUtil.getId(activity, "slyx_modify_submit_bt")) {
            if (AppUtil.isClickAllowed()) {
                unbindPhone();
            }
        }
        else if (i==ResUtil.getId(activity, "slyx_get_verfiy_code_bt")) {
            String username=usernameEdit.getText().toString().trim();
            String phone=phoneEdit.getText().toString().trim();
            // The phone is validated before anything else, and a failure only shows a toast.
            String error = InputValidator.checkPhone(phone, activity);
            if (!error.equals(InputValidator.successResult)) {
                activity.showToastMsg(error);
                return ;
            }
            // Both fields must be non-empty and the click must pass AppUtil.isClickAllowed. The
            // countdown starts as soon as the request is issued, without waiting for its answer.
            if (phone!=null&&!phone.equals("")&&username!=null&&!username.equals("")
               &&AppUtil.isClickAllowed()) {
                // A new requester per click; the latest one is what onShown cancels.
                bindRequest=new VcodeRequester();
                bindRequest.requestVcode(activity, username, phone,
                        VcodeRequester.VcodeType.RVCODE_BIND_PHONE_TYPE, handler, VCODE_MSG);
                startCountdown();
            }
            
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        detached = true;
        activity.showTitleBar(false);
        // Hides the title; change mode also clears both step labels.
        if (!isChange) {
            activity.setTitleDesc(View.GONE, "");
        }else {
            activity.showTitleSteps(View.GONE, View.VISIBLE);
            activity.setTitleStep1Content("");
            activity.setTitleStep2Content("");
        }
        // Clears the title description in both modes.
        activity.setTitleDesc(View.GONE, "");
        super.onDetachedFromWindow();
    }
    

}
