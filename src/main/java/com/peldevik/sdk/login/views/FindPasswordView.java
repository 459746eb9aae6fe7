/*
 * Runs a phone-based password reset as a two-page ViewFlipper flow, with step tracking the current
 * page. The code button validates the phone and has VcodeRequester send a code, and handler
 * rewrites the button label until it receives "0". The submit button checks its inputs in order
 * and stops at the first failure with a toast. Once all checks pass, it sends the reset through
 * LoginApiClient in a BaseAsyncTask; on success it saves the new credentials with AccountStore and
 * pops this view. Hotline, QQ and SMS values come from SdkExtPrefs during setup.
 */
package com.peldevik.sdk.login.views;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.peldevik.sdk.common.entity.BaseActivity;
import com.peldevik.sdk.common.entity.SdkExtPrefs;
import com.peldevik.sdk.common.entity.SessionPrefs;
import com.peldevik.sdk.common.util.AppUtil;
import com.peldevik.sdk.common.util.BaseAsyncTask;
import com.peldevik.sdk.common.util.NetworkUtil;
import com.peldevik.sdk.common.util.StringResUtil;
import com.peldevik.sdk.common.util.VcodeRequester;
import com.peldevik.sdk.common.views.BaseView;
import com.peldevik.sdk.login.helper.AccountStore;
import com.peldevik.sdk.login.helper.InputValidator;
import com.peldevik.sdk.login.helper.LoginApiClient;
import com.peldevik.sdk.login.model.LoginResultWithPageInfo;
import com.peldevik.sdk.utils.ResUtil;

public class FindPasswordView extends BaseView {
    ViewFlipper viewFlipper;
    private EditText phoneEdit;
    private ImageView phoneIcon;
    private EditText vcodeEdit;
    private ImageView vcodeIcon;
    private EditText newPasswordEdit;
    private ImageView newPasswordIcon;
    private EditText confirmPasswordEdit;
    private ImageView confirmPasswordIcon;
    private ImageView eyeIcon;
    TextView contentText;
    TextView phoneText;
    TextView hotlineText;
    TextView qqText;
    /**
     * Defaults to an empty string and is replaced only by a non-empty stored value, so the
     * equals("") checks in onClick never meet null.
     */
    String smsBody = "";
    String smsNumber = "";
    /**
     * Page index of the flipper, 1 or 2; showNextStep and showPreviousStep flip only when it
     * differs, so repeated calls cannot move past either page.
     */
    int step = 1;

    /**
     * Tag for countdown messages; VcodeRequester is given it together with handler so the messages
     * reach the branch below.
     */
    private static int vcodeMessageWhat = 0x01;


    private Button vcodeButton;
    private Button submitButton;

    BaseActivity activity = null;


    public FindPasswordView(BaseActivity activity) {
        super(activity, ResUtil.getLayoutId(activity, "slyx_find_password_view"));
        this.activity = activity;
        initViews();
    }


	/**
	 * Created on the UI thread's Looper, so the button text can be set directly. A message whose
	 * obj is "0" restores the button, and any other value such as "42" is shown followed by the
	 * resend text.
	 */
	Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (vcodeMessageWhat == msg.what) {
                String msgNumStr = msg.obj.toString();
                if ("0".equals(msgNumStr)) {
                    resetVcodeButton();
                } else {
                    if (null != vcodeButton) {
                        vcodeButton
                                .setText(msgNumStr
                                        + StringResUtil
                                        .getString(getContext(),
                                                ResUtil.getStringId(activity,
                                                        "slyx_get_vcode_again")));

                    }

                }
            } else {
                super.handleMessage(msg);

            }
        }

        ;
    };

    /**
     * Kept so onShown can cancel an outstanding code request; it stays null until the first valid
     * code button press.
     */
    private VcodeRequester vcodeRequester = null;


    /**
     * Locks the code button right after a request and shows the starting count; later numbers come
     * from handler.
     */
    private void setCountdown(int time) {
        vcodeButton.setEnabled(false);
        vcodeButton.setSelected(true);
        vcodeButton.setText(time
                + StringResUtil.getString(getContext(),
                ResUtil.getStringId(activity, "slyx_get_vcode_again")));
    }

    private void initViews() {
        viewFlipper = (ViewFlipper) findViewById(ResUtil.getId(activity, "slyx_find_view_flipper"));


        vcodeButton = (Button) findViewById(ResUtil.getId(activity, "slyx_get_verfiy_code_bt"));
        vcodeButton.setOnClickListener(this);// 获取验证码

        // This section of the layout is hidden on this screen.
        View contentView = findViewById(ResUtil.getId(activity, "slyx_slyx_modify_userifo_layout"));
        contentView.setVisibility(View.GONE);

        phoneEdit=findViewById(ResUtil.getId(activity, "slyx_bind_phonenumber_et"));
        phoneIcon=findViewById(ResUtil.getId(activity, "slyx_bind_phone_img"));
        phoneEdit.setOnFocusChangeListener(new ImageFocusListener(phoneIcon));
        // A stored session phone value pre-fills the phone field; a null or empty value leaves the
        // field blank.
        String phoneContent = SessionPrefs.getSessionFieldD(activity);
        if (null != phoneContent && !phoneContent.equals("")) {
            phoneEdit.setText(phoneContent);
        }
        vcodeEdit=findViewById(ResUtil.getId(activity, "slyx_user_account_info_vcode_et"));
        vcodeIcon=findViewById(ResUtil.getId(activity, "slyx_user_account_info_vcode_img"));
        vcodeEdit.setOnFocusChangeListener(new ImageFocusListener(vcodeIcon));
        newPasswordEdit=findViewById(ResUtil.getId(activity, "slyx_modify_new_password_et"));
        newPasswordIcon=findViewById(ResUtil.getId(activity, "slyx_modify_pass2_img"));
        newPasswordEdit.setOnFocusChangeListener(new ImageFocusListener(newPasswordIcon));
        confirmPasswordEdit=findViewById(ResUtil.getId(activity, "slyx_modify_confirm_password_et"));
        confirmPasswordIcon=findViewById(ResUtil.getId(activity, "slyx_modify_pass3_img"));
        confirmPasswordEdit.setOnFocusChangeListener(new ImageFocusListener(confirmPasswordIcon));
        confirmPasswordEdit.setOnClickListener(this);
        contentText = (TextView) findViewById(ResUtil.getId(activity, "slyx_find_phone_qq_tv_find_1_1_msg_content"));
        phoneText = (TextView) findViewById(ResUtil.getId(activity, "slyx_find_phone_qq_tv_find_1_1_msg_phone"));


        hotlineText = (TextView) findViewById(ResUtil.getId(activity, "slyx_find_apply_hotline_tv"));
        qqText = (TextView) findViewById(ResUtil.getId(activity, "slyx_find_apply_qq_tv"));
        submitButton = (Button) findViewById(ResUtil.getId(activity, "slyx_modify_submit_bt"));

        submitButton.setOnClickListener(this);
        eyeIcon=findViewById(ResUtil.getId(activity, "slyx_modify_eye_img"));
        eyeIcon.setSelected(false);
        eyeIcon.setBackgroundResource(ResUtil.getDrawableId(activity, "slyx_eye_off"));
        // One eye icon controls both password fields, so they are always masked or shown together.
        eyeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(eyeIcon.isSelected()){
                    eyeIcon.setSelected(false);
                    eyeIcon.setBackgroundResource(ResUtil.getDrawableId(activity, "slyx_eye_off"));
                    newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }else{
                    eyeIcon.setSelected(true);
                    eyeIcon.setBackgroundResource(ResUtil.getDrawableId(activity, "slyx_eye_on"));
                    newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });
        // Each stored value replaces a default only when it is non-null and non-empty; otherwise
        // the layout's own text or the empty defaults remain.
        String qqStr = SdkExtPrefs.getStoredA(activity);
        String hotlineStr = SdkExtPrefs.getStoredC(activity);
        String smsBodyTemp = SdkExtPrefs.getSmsBody(activity);
        String smsNumberTemp = SdkExtPrefs.getSmsNumber(activity);

        if (hotlineStr != null && !"".equals(hotlineStr)) {
            String hotLineStringFormat = StringResUtil.getString(getContext(),
                    ResUtil.getStringId(activity, "cmge_hotline"));
            // String.replace swaps every lowercase x in the format resource, so the stored value
            // appears wherever the resource text contains x.
            hotlineText.setText(hotLineStringFormat.replace("x", hotlineStr));
        }

        if (qqStr != null && !"".equals(qqStr)) {
            String qqStringFormat = StringResUtil.getString(getContext(),
                    ResUtil.getStringId(activity, "slyx_qq"));
            qqText.setText(qqStringFormat.replace("x", qqStr));
        }

        if ((smsBodyTemp != null) && !"".equals(smsBodyTemp)) {
            smsBody = smsBodyTemp;
        }

        if ((smsNumberTemp != null) && !"".equals(smsNumberTemp)) {
            smsNumber = smsNumberTemp;
        }
    }

    private void resetVcodeButton() {
        vcodeButton.setEnabled(true);
        vcodeButton.setSelected(false);
        vcodeButton.setText(StringResUtil.getString(getContext(),
                ResUtil.getStringId(activity, "slyx_vcode_submit_bt")));
    }

    /**
     * When the view is shown again, this cancels any in-flight reset task and code request and
     * closes the waiting dialog; backward is passed straight to the task's cancel.
     */
    @Override
    public void onShown(boolean backward) {
        if (null != task) {
            task.cancel(backward);
        }
        if (null != vcodeRequester) {
            vcodeRequester.cancelRequest();
        }
        activity.cancelWaitingDialog();

    }

    /**
     * 显示上一步
     */
    public void showPreviousStep() {
        // Going back sets the title to step 1 and plays the left-to-right animations before
        // flipping; nothing happens when already on page 1.
        if (step != 1) {
            activity.showTitleSteps(0, 1);
            step = 1;
            viewFlipper.setInAnimation(getContext(), ResUtil.getAnimId(activity, "slyx_find_in_left_to_right"));
            viewFlipper.setOutAnimation(getContext(), ResUtil.getAnimId(activity, "slyx_find_out_left_to_right"));
            viewFlipper.showPrevious();
        }

    }

    /**
     * 显示下一步
     */
    public void showNextStep() {
        // Moving forward sets the title to step 2 and plays the right-to-left animations; nothing
        // happens when already on page 2.
        if (step != 2) {
            step = 2;
            activity.showTitleSteps(0, 2);
            viewFlipper.setInAnimation(getContext(), ResUtil.getAnimId(activity, "slyx_find_in_right_to_left"));
            viewFlipper.setOutAnimation(getContext(), ResUtil.getAnimId(activity, "slyx_find_out_right_to_left"));
            viewFlipper.showNext();
        }

    }



    /**
     * Each attach shows the title at step 1 with both step labels, whatever step holds;
     * onDetachedFromWindow clears both labels.
     */
    @Override
    protected void onAttachedToWindow() {
        activity.showTitleBar(true);
        activity.showTitleSteps(0, 1);

        String s1 = StringResUtil.getString(getContext(),
                ResUtil.getStringId(activity, "slyx_find_s1"));
        String s2 = StringResUtil.getString(getContext(),
                ResUtil.getStringId(activity, "slyx_find_s2"));
        activity.setTitleStep1Content(s1);
        activity.setTitleStep2Content(s2);
        super.onAttachedToWindow();
    }

	/**
	 * Holds the latest reset task so onShown can cancel it; each submit replaces it.
	 */
	private BaseAsyncTask<LoginResultWithPageInfo> task;

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtil.getId(activity, "slyx_get_verfiy_code_bt")) {
            // AppUtil.isClickAllowed gates repeated presses, and a blocked press does nothing.
            if (AppUtil.isClickAllowed()) {
                String inputPhoneContent = phoneEdit.getText().toString().trim();

                String inputTip = InputValidator.checkPhone(inputPhoneContent,
                        activity);
                // InputValidator returns successResult for valid input and otherwise the message
                // to show, so the result is compared by equals rather than treated as a flag.
                if (!inputTip.equals(InputValidator.successResult)) {
                    activity.showToastMsg(inputTip);
                } else {
                    vcodeRequester = new VcodeRequester();
                    String accountName = SessionPrefs.getSessionToken(activity);
                    vcodeRequester.requestVcode(activity, accountName,
                            inputPhoneContent,
                            VcodeRequester.VcodeType.RVCODE_FIND_PHONE_TYPE,
                            handler, vcodeMessageWhat);
                    // The countdown starts at once, before any outcome of the request is known.
                    setCountdown(VcodeRequester.COUNTDOWN_SECONDS);
                }
            }

        } else if (v.getId() == ResUtil.getId(activity, "slyx_modify_submit_bt")) {
            // 提交修改密码请求

            final String username = phoneEdit.getText().toString().trim();
            final String vcode = vcodeEdit.getText().toString().trim();
            final String newPassword = newPasswordEdit.getText().toString().trim();
            final String confirmPassword = confirmPasswordEdit.getText().toString().trim();

            // The phone field doubles as the username and is validated as one. Checks run in
            // order: username, code, new password, confirm password, match, then network; the
            // first failure toasts and returns without a request.
            String checkUserNameResult = InputValidator.checkUsername(username,
                    getContext());
            if (!checkUserNameResult
                    .equals(InputValidator.successResult)) {
                activity.showToastMsg(checkUserNameResult);
                return;
            }

            String checkVerifyCodeResult = InputValidator.checkVerifyCode(vcode,
                    getContext());
            if (!checkVerifyCodeResult
                    .equals(InputValidator.successResult)) {
                activity.showToastMsg(checkVerifyCodeResult);
                return;
            }

            String checkNewPasswordResult = InputValidator
                    .checkPassword(newPassword, getContext());
            if (!checkNewPasswordResult
                    .equals(InputValidator.successResult)) {
                activity.showToastMsg(checkNewPasswordResult);
                return;
            }

            String checkConfirmPasswordResult = InputValidator
                    .checkPassword(confirmPassword, getContext());
            if (!checkConfirmPasswordResult
                    .equals(InputValidator.successResult)) {
                activity.showToastMsg(checkConfirmPasswordResult);
                return;
            }

            // Both passwords are trimmed before this comparison, so "abc123 " and "abc123" count
            // as equal.
            if (!confirmPassword.equals(newPassword)) {
                activity.showToastMsg(StringResUtil.getString(getContext(),
                        ResUtil.getStringId(activity, "cmge_password_match_error")));
                return;
            }

            // The offline check comes last, so input errors are reported even without a network.
            if (!NetworkUtil.isNetworkConnected(getContext())) {
                activity.showToastMsg(StringResUtil
                        .getString(getContext(), ResUtil
                                .getStringId(activity, "slyx_no_netwrok_connected")));
                return;
            }
            task = new BaseAsyncTask() {
                public Activity getOwnerActivity() {
                    return activity;
                }

                protected LoginResultWithPageInfo submitModify() {

                    // The second argument is null, and the password is sent as confirmPassword,
                    // which equals newPassword after the match check; the update type is the
                    // phone-based one from ModifyPasswordView.
                    return LoginApiClient.getInstance(getContext()).modifyPassword(
                            username, null, confirmPassword, vcode,
                            ModifyPasswordView.UpdateType.UPDATE_TYPE_FIND_PASS_PHONE.type);
                }

                // On code 0 the account is stored with the new password and the current time, and
                // the view is popped with updated content. Non-zero codes toast the server message
                // if there is one, and a null result toasts the network error.
                protected void onResult(LoginResultWithPageInfo result) {
                    activity.cancelWaitingDialog();
                    if (result != null) {
                        if (result.code == 0) {
                            AccountStore.saveAccount(activity, username, newPassword,
                                    System.currentTimeMillis());
                            activity.showToastMsg(StringResUtil.getString(getContext(), ResUtil
                                    .getStringId(activity, "slyx_modify_password_ok")));
                            activity.popViewFromStackWithUpdatedContent();
                        } else {
                            if (result.message != null && !"".equals(result.message)) {
                                activity.showToastMsg(result.message);
                            }

                        }
                    } else {
                        activity.showToastMsg(StringResUtil.getString(getContext(), ResUtil
                                .getStringId(activity, "slyx_netwrok_error")));
                    }
                }

                @Override
                protected Object doInBackground() {
                    return submitModify();
                }

                @Override
                protected void onCancelled() {

                }

                @Override
                protected void onPostExecute(Object object) {
                    onResult((LoginResultWithPageInfo) object);
                }
            };
            // The waiting dialog is shown after execute; onResult cancels it.
            task.execute();
            activity.showWaitingDialog();
            return;

        } else if (v.getId() == ResUtil
                .getId(activity, "cmge_find_phone_send_bt")) {
            // Both SMS values must be non-empty; otherwise the press is ignored.
            if (!smsNumber.equals("") && !smsBody.equals("")) {// 短信号码和内容不为空
                // The smsto URI pre-fills the recipient and sms_body the text;
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that may not be an
                // Activity.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + smsNumber));
                intent.putExtra("sms_body", smsBody);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }

        }
    }

    /**
     * Clears the step labels and hides the step indicator and title bar that onAttachedToWindow
     * set up.
     */
    @Override
    protected void onDetachedFromWindow() {
        activity.setTitleStep1Content("");
        activity.setTitleStep2Content("");
        activity.showTitleSteps(View.GONE, 0);
        activity.showTitleBar(false);
        super.onDetachedFromWindow();
    }

}
