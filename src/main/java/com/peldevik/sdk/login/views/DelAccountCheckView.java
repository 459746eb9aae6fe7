/*
 * Presents the first account-deletion step, where the user proves identity either by a phone
 * verification code or by the account password. Which of the two is offered is decided once in
 * initViews, from whether a stored phone value exists. Clicks route through onClick: the code
 * button asks VcodeRequester to send a code and starts a countdown label that handler keeps
 * updating. The two submit buttons call sendVerify with type 2 for a code or 1 for a password.
 * sendVerify shows a waiting dialog, runs the server check in a BaseAsyncTask and, on a zero
 * result code, pushes DelAccountCheckIdentityView onto the activity's view stack.
 */
package com.peldevik.sdk.login.views;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldevik.sdk.common.entity.BaseActivity;
import com.peldevik.sdk.common.entity.Result;
import com.peldevik.sdk.common.entity.SessionPrefs;
import com.peldevik.sdk.common.util.BaseAsyncTask;
import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.common.util.StringResUtil;
import com.peldevik.sdk.common.util.VcodeRequester;
import com.peldevik.sdk.common.util.WaitingDialog2;
import com.peldevik.sdk.common.views.BaseView;
import com.peldevik.sdk.login.helper.LoginApiClient;
import com.peldevik.sdk.login.message.CancellationAccountTypeEntity;
import com.peldevik.sdk.utils.ResUtil;

/**
 * 注销第一步：验证身份
 */
public class DelAccountCheckView extends BaseView {
    /**
     * Tag that links countdown messages to this view's handler; VcodeRequester is given it
     * together with handler, and messages with any other what go to the base Handler.
     */
    private static int vcodeMessageWhat = 0x4e8;
    BaseActivity activity = null;
    TextView descText;
    EditText codeEdit;
    Button phoneCodeButton, checkButton;

    TextView accountNameText;
    EditText accountPwdEdit;
    Button nextButton;
    RelativeLayout phoneLayout, accountLayout;
    String phone;
    ImageView eyeIcon;
    String accountName;
    public DelAccountCheckView(BaseActivity activity) {
        super(activity, ResUtil.getLayoutId(activity, "slyx_del_account_check_view"));
        this.activity = activity;
        // Read once here; initViews decides from this value which verification layout is shown,
        // and onClick sends the code request to it.
        phone = SessionPrefs.getSessionFieldD(this.activity);
        // The value from getSessionToken serves as the account name, both in the account label and
        // in the arguments to the next view.
        accountName = SessionPrefs.getSessionToken(this.activity);
        initViews();
    }

    /**
     * Created on the constructing thread's Looper, which for a view is the UI thread, so button
     * text can be changed here directly. Messages tagged vcodeMessageWhat carry the remaining
     * count in obj: "0" restores the button, and any other value such as "42" becomes "42"
     * followed by the resend text.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (vcodeMessageWhat == msg.what) {
                String msgNumStr = msg.obj.toString();
                if ("0".equals(msgNumStr)) {
                    resetVcodeButton();
                } else if (null != phoneCodeButton) {
                    phoneCodeButton.setText(msgNumStr
                            + StringResUtil.getString(getContext(), ResUtil.getStringId(activity, "slyx_get_vcode_again")));
                }
            } else {
                super.handleMessage(msg);
            }
        }
    };

    /**
     * Puts the button into its waiting state right after a request, so it cannot be pressed again
     * until handler receives "0"; the first number shown is the full countdown, and later numbers
     * come from handler.
     */
    private void setCountdown(int time) {
        phoneCodeButton.setEnabled(false);
        phoneCodeButton.setSelected(true);
        phoneCodeButton.setText(time
                + StringResUtil.getString(getContext(), ResUtil.getStringId(activity, "slyx_get_vcode_again")));
    }
    /**
     * type is 1 for a password and 2 for a phone code, as passed by onClick, and value is the
     * matching text. The waiting dialog opened here is closed in onResult.
     */
    private void sendVerify(final int type, final String value) {
        WaitingDialog2.showWaitingDialog(activity);
       BaseAsyncTask<Result> task = new BaseAsyncTask() {
            public Activity getOwnerActivity() {
                return activity;
            }

            protected Result submitVerify() {
                CancellationAccountTypeEntity entity = new CancellationAccountTypeEntity(type,value);
                return LoginApiClient.getInstance(activity).cancelAccountVerify(entity);
            }

            // A zero code moves on to the identity view, passing the account name and the password
            // field's current text. A non-zero code shows the server message when there is one,
            // and a null result is only logged.
            protected void onResult(Result result) {
                WaitingDialog2.dismissWaitingDialog();
                if (result != null) {
                    if (result.code == 0) {
                        activity.pushViewToStack(new DelAccountCheckIdentityView(activity,accountName,accountPwdEdit.getText().toString()));
                    } else {
                        if (!TextUtils.isEmpty(result.message)) {
                            activity.showToastMsg(result.message);
                            Logger2.log("CancellationAccountSubmitReq result.resultCode != Result.IS_OK");
                        }else {
                            Logger2.log("CancellationAccountSubmitReq result.resultDesc is empty");
                        }
                    }
                } else {
                    Logger2.log("CancellationAccountVerifyReq Result = " + result);
                }
            }

            @Override
            protected void onCancelled() {

            }

            @Override
            protected void onPostExecute(Object object) {
                // The base task hands back an untyped Object, so it is cast to Result here before
                // the shared handling in onResult.
                onResult((Result)object);
            }

            @Override
            protected Object doInBackground() {
                return submitVerify();
            }
        };
        task.execute();

    }

    /**
     * Each view is found by a resource name through ResUtil, so renaming a layout id means
     * changing the matching string here and in onClick.
     */
    private void initViews() {
        phoneLayout = (RelativeLayout) findViewById(ResUtil.getId(activity, "cmge_del_accout_check_phone"));
        accountLayout = (RelativeLayout) findViewById(ResUtil.getId(activity, "cmge_del_accout_check_account"));

        codeEdit = (EditText) findViewById(ResUtil.getId(activity, "cmge_del_accout_check_code_edit"));
        phoneCodeButton = (Button) findViewById(ResUtil.getId(activity, "cmge_del_accout_check_phone_code"));
        phoneCodeButton.setOnClickListener(this);
        phoneCodeButton.setEnabled(true);
        phoneCodeButton.setSelected(false);

        checkButton = (Button) findViewById(ResUtil.getId(activity, "cmge_del_accout_phone_check"));
        checkButton.setOnClickListener(this);


        accountNameText = (TextView) findViewById(ResUtil.getId(activity, "cmge_del_accout_check_account_name"));
        accountNameText.setText(StringResUtil.getString(getContext(), ResUtil.getStringId(activity, "slyx_delete_account_check_account_name")) + " " + accountName);
        accountPwdEdit = (EditText) findViewById(ResUtil.getId(activity, "cmge_del_accout_check_account_pwd"));
        nextButton = (Button) findViewById(ResUtil.getId(activity, "cmge_del_accout_account_next"));
        nextButton.setOnClickListener(this);


        descText = (TextView) findViewById(ResUtil.getId(activity, "cmge_del_accout_check_phone_desc"));
        descText.setText(StringResUtil.getString(getContext(), ResUtil.getStringId(activity, "slyx_delete_account_check_phone_desc")) + " " + phone);

        // Only one layout is visible: with no stored phone the password form is shown, otherwise
        // the code form, whose description has the phone appended.
        if (TextUtils.isEmpty(phone)) {
            phoneLayout.setVisibility(GONE);
            accountLayout.setVisibility(VISIBLE);
        } else {
            phoneLayout.setVisibility(VISIBLE);
            accountLayout.setVisibility(GONE);
        }
        // The eye starts unselected with the closed icon, matching the masked password field;
        // onClick flips the icon and the field together.
        eyeIcon=findViewById(ResUtil.getId(activity, "cmge_del_account_modify_eye_img"));
        eyeIcon.setSelected(false);
        eyeIcon.setBackgroundResource(ResUtil.getDrawableId(activity, "slyx_eye_off"));
        eyeIcon.setOnClickListener(this);
    }

    /**
     * Returns the code button to its clickable, unselected state with the original label; handler
     * calls this when the countdown reaches "0".
     */
    private void resetVcodeButton() {
        phoneCodeButton.setEnabled(true);
        phoneCodeButton.setSelected(false);
        phoneCodeButton.setText(StringResUtil.getString(getContext(), ResUtil.getStringId(activity, "slyx_vcode_submit_bt")));
    }

    /**
     * Each attach sets the deletion title and hides the bottom bar; onDetachedFromWindow hides the
     * title bar again.
     */
    @Override
    protected void onAttachedToWindow() {
        activity.showTitleBar(true);
        activity.showBottomBar(false);
        String titleStr = StringResUtil.getString(getContext(),
                ResUtil.getStringId(getContext(), "slyx_mc_delete_account"));
        activity.setTitleDesc(0, titleStr);
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by comparing ids resolved by name at click time, so a click whose id
        // matches none of the branches does nothing.
        if (v.getId() == ResUtil.getId(activity, "cmge_del_accout_check_phone_code")) {
            VcodeRequester vcodeRequester = new VcodeRequester();
            // The account name is read again from the session here instead of using the field
            // captured in the constructor.
            String accountName = SessionPrefs.getSessionToken(activity);
            vcodeRequester.requestVcode(activity, accountName, phone, VcodeRequester.VcodeType.DEL_ACCOUNT_TYPE,
                    handler, vcodeMessageWhat);
            // The countdown starts right after the request call, without waiting for its outcome.
            setCountdown(VcodeRequester.COUNTDOWN_SECONDS);
        }else if(v.getId() == ResUtil.getId(activity, "cmge_del_accout_phone_check")){
            String verifyCode = codeEdit.getText().toString();
            String codeHint = StringResUtil.getString(getContext(),ResUtil.getStringId(activity,"slyx_delete_account_check_code_hint"));
            // Empty input is rejected locally with the hint toast, and no request is sent.
            if (!TextUtils.isEmpty(verifyCode)) {
                // 校验验证码
                sendVerify(2,verifyCode);
            } else {
                activity.showToastMsg(codeHint);
            }
        } else if(v.getId() == ResUtil.getId(activity, "cmge_del_accout_account_next")){
            String password =  accountPwdEdit.getText().toString();
            String pwdHint =  StringResUtil.getString(getContext(),ResUtil.getStringId(activity,"slyx_delete_account_check_account_pwd"));
            // sendVerify receives a fresh read of the field rather than password; both hold the
            // same text at this point.
            if (!TextUtils.isEmpty(password)) {
                // 校验密码
                sendVerify(1, accountPwdEdit.getText().toString());
            } else {
                activity.showToastMsg(pwdHint);
            }
        }else if(v.getId() == ResUtil.getId(activity, "cmge_del_account_modify_eye_img")){
            // The selected state records whether the password is shown: toggling swaps the icon
            // and switches the input type between masked and visible password text.
            if(eyeIcon.isSelected()){
                eyeIcon.setSelected(false);
                eyeIcon.setBackgroundResource(ResUtil.getDrawableId(activity, "slyx_eye_off"));
                accountPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }else{
                eyeIcon.setSelected(true);
                eyeIcon.setBackgroundResource(ResUtil.getDrawableId(activity, "slyx_eye_on"));
                accountPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }

        }

    }

    /**
     * Hides the title bar and menu items when this screen leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        activity.showTitleBar(false);
        activity.showMenuItems(View.GONE, 0);
        super.onDetachedFromWindow();
    }
}
