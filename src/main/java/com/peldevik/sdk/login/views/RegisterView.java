/*
 * Builds a two-step registration screen inside LoginActivity: step 1 registers by phone number and
 * SMS verification code, step 2 registers a plain account whose name the server suggests. regStep
 * decides which input block setRegUi shows, which fields onClick validates and which register type
 * is sent. A valid submit runs a background register call; on success the view records analytics,
 * builds the login result, may ask the user to accept a protocol dialog, and then logs in with the
 * same credentials. The verification-code button is disabled during a countdown that is driven by
 * messages the requester posts to the handler. Attach and detach set and clear the host activity's
 * title bar and step labels.
 */
package com.peldevik.sdk.login.views;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldevik.sdk.CmgeSdkManager;
import com.peldevik.sdk.LoginResult;
import com.peldevik.sdk.analytics.StatisticsManager;
import com.peldevik.sdk.common.constant.SdkConfig;
import com.peldevik.sdk.common.entity.BaseActivity;
import com.peldevik.sdk.common.entity.SdkExtPrefs;
import com.peldevik.sdk.common.entity.SessionPrefs;
import com.peldevik.sdk.common.util.AppUtil;
import com.peldevik.sdk.common.util.BaseAsyncTask;
import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.common.util.NetworkUtil;
import com.peldevik.sdk.common.util.StringResUtil;
import com.peldevik.sdk.common.util.VcodeRequester;
import com.peldevik.sdk.common.views.BaseView;
import com.peldevik.sdk.dialog.ProtocolDialogHelper;
import com.peldevik.sdk.login.LoginActivity;
import com.peldevik.sdk.login.helper.AccountStore2;
import com.peldevik.sdk.login.helper.CmgeLoginManager;
import com.peldevik.sdk.login.helper.InputValidator;
import com.peldevik.sdk.login.helper.LoginApiClient;
import com.peldevik.sdk.login.message.ProtocolIdentifyEntity;
import com.peldevik.sdk.login.model.GenerateAccountRespResult;
import com.peldevik.sdk.login.model.UserRegBundle;
import com.peldevik.sdk.utils.ResUtil;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;

public class RegisterView extends BaseView {

    /**
     * Message id passed to VcodeRequester together with the handler; handleMessage reacts only to
     * messages with this what value.
     */
    public final static int VCODE_MSG = 2753951;
    /**
     * Starting number shown on the code button right after a request; the button is enabled again
     * when the handler later receives the text "0".
     */
    private static final int VCODE_COUNTDOWN_SECONDS = 60;

    public static final int WIDTH_DP = 440;
    public static final int WRAP_CONTENT = -2;

    private VcodeRequester vcodeRequest;

    private CheckBox agreeCheckBox;
    private TextView protocolText;
    private TextView privateAgreementText;
    private TextView agreementText;

    private LoginActivity loginActivity;
    private Button submitButton;
    private Button getVcodeButton;

    private EditText usernameEdit;
    private EditText phoneEdit;
    private EditText vcodeEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private ImageView eyeImage;

    private ImageView userImage;
    private ImageView pass2Image;
    private ImageView pass3Image;
    private ImageView phoneImage;
    private ImageView vcodeImage;

    private LinearLayout termsLayout;

    /**
     * Static, so the show/hide password state is shared by all instances and outlives this view;
     * the eye toggle in onClick flips it.
     */
    private static boolean passwordHidden = true;

    private View userInfoLayout;
    private View vcodeLayout;

    /**
     * 1 is the phone step and 2 the plain-account step; showStepOne and showStepTwo change it,
     * while setRegUi, onAttachedToWindow and onClick read it.
     */
    private int regStep = 1;
    /**
     * Account name from the generate-account call in showStepTwo; it is sent with every register
     * request and stays null until that call succeeds.
     */
    String serverUsername;

    /**
     * The type values are what doRegister receives as its isPhone argument: 1 for a plain account,
     * 2 for phone registration.
     */
    private enum RegType {
        REG_TYPE_COMMONE(1),
        REG_TYPE_PHONE(2);

        public int type;

        private RegType(int type) {
            this.type = type;
        }
    }

    AccountStore2 loginHelper;

    BaseAsyncTask<UserRegBundle> registerTask = null;

    BaseAsyncTask<GenerateAccountRespResult> usernameTask = null;

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == VCODE_MSG) {
                // obj is used as countdown text: "0" ends the countdown and restores the button,
                // while any other value, e.g. "42", is shown followed by the resend label.
                String txtString = msg.obj.toString();
                if ("0".equals(txtString)) {
                    enableVcodeButton();
                } else {
                    // getVcodeButton is null until setRegUi has run, so the text update is skipped
                    // before then.
                    if (getVcodeButton != null) {
                        getVcodeButton.setText(txtString + StringResUtil.getString(getContext(),  ResUtil.getStringId(loginActivity, "slyx_get_vcode_again")));
                    }
                }
            } else {
                super.handleMessage(msg);
            }
        }

    };

    public RegisterView(LoginActivity activity, int titleHeight, int controlHeight) {
        super(activity, ResUtil.getLayoutId(activity, "slyx_register_view"));
        this.loginActivity = activity;
        loginHelper = AccountStore2.getInstance(getContext());
    }

    /**
     * Logs in with the just-registered credentials under a waiting dialog; only on success is
     * LoginActivity told that login finished, otherwise the error message is toasted.
     */
    private void notifyLoginSuccess(String username, String password) {
        Logger2.d("notifySuccessByLogin after RegistervView");
        loginActivity.showWaitingDialog();
        CmgeLoginManager.loginByCredentials(loginActivity, false, 1, new CmgeLoginManager.LoginCallback() {
            @Override
            public void call(LoginResult loginResult, int statusCode, boolean isSuccess, String errorMessage) {
                loginActivity.cancelWaitingDialog();
                if (isSuccess) {
                    if (loginActivity instanceof LoginActivity) {
                        LoginActivity.notifyLoginSucceeded(loginActivity, loginResult,
                            statusCode);
                    }
                } else {
                    loginActivity.showToastMsg(errorMessage);
                }
            }
        }, username, password);
    }

    /**
     * isPhone receives a RegType value; in phone mode username is the phone number and vcode the
     * entered code, in plain mode vcode is null. serverUsername is sent in both modes.
     */
    private void doRegister(final String username, final String password, final String vcode, int isPhone) {
        if (!NetworkUtil.isConnected(getContext())) {
            loginActivity.showToastMsg(StringResUtil.getString(getContext(),
                ResUtil.getStringId(loginActivity, "slyx_no_netwrok_connected")));
        } else {
            registerTask = new BaseAsyncTask<UserRegBundle>() {
                @Override
                protected void onPostExecute(UserRegBundle bundle) {
                    handleResult(bundle);
                }

                @Override
                protected void onCancelled() {

                }

                @Override
                protected UserRegBundle doInBackground() {
                    return requestRegister();
                }

                protected UserRegBundle requestRegister() {

                    // Carries the current SdkConfig.forceUpdateEnabled flag, which handleResult
                    // clears after a successful registration.
                    ProtocolIdentifyEntity protocolIdentifyEntity = new ProtocolIdentifyEntity(SdkConfig.forceUpdateEnabled);

                    return LoginApiClient.getInstance(getContext()).userRegister(username, password,
                        serverUsername, vcode, isPhone, protocolIdentifyEntity);
                }

                protected void handleResult(final UserRegBundle bundle) {
                    loginActivity.cancelWaitingDialog();
                    if (bundle != null) {
                        if (0 == bundle.code) {
                            // 注册打点
                            Point.doPoint(loginActivity,new ActionData("EV-Register", SessionPrefs.getSessionFieldH(loginActivity))) ;
                            // 注册统计
                            StatisticsManager.reportRegister("Account");
                            // Stores the login result built from the token, timestamp and sign
                            // returned by registration, before the follow-up login in
                            // notifyLoginSuccess.
                            CmgeLoginManager.buildLoginResult(loginActivity, 1, username, password, bundle.userReg.token,
                                bundle.userReg.timestamp, bundle.userReg.sign, "ANDROID", bundle.extraInfo.flagEnabled, bundle.extraInfo.extraConfig.realNameInfo);
                            // Cleared only after a successful registration, so later register
                            // requests send false.
                            SdkConfig.forceUpdateEnabled = false;
                            // When the server marks this as not a normal login, the user must
                            // accept a protocol dialog; accepting continues as the normal branch
                            // does, declining finishes the activity and asks the host's user
                            // listener, if one is set, to kill the app.
                            if (!bundle.extraInfo.isNormalLogin()) {
                                ProtocolDialogHelper.showDialog(loginActivity, 1, new ProtocolDialogHelper.DialogCallback() {
                                    @Override
                                    public void onResult(boolean result) {
                                        if (result) {
                                            // backFlag 1 pops this view and refreshes the login
                                            // view before the credential login starts.
                                            if (1 == bundle.extraInfo.backFlag) {
                                                loginActivity.onBackPressed();
                                                loginActivity.refreshLoginView();
                                            }
                                            notifyLoginSuccess(username, password);

                                        } else if (loginActivity instanceof BaseActivity) {
                                            loginActivity.finish();
                                            if (CmgeSdkManager.getInstance().userListener != null) {
                                                CmgeSdkManager.getInstance().userListener.killApp();
                                            }
                                        }
                                    }
                                });
                            } else {
                                loginActivity.showToastMsg(StringResUtil.getString(getContext(),
                                    ResUtil.getStringId(loginActivity, "cmge_reg_succeeded")));

                                if (1 == bundle.extraInfo.backFlag) {
                                    loginActivity.onBackPressed();
                                    loginActivity.refreshLoginView();
                                }
                                notifyLoginSuccess(username, password);

                            }
                        } else {
                            // A failed code with a null or empty message shows no toast at all.
                            if ((null != bundle.message) && (!"".equals(bundle.message))) {
                                loginActivity.showToastMsg(bundle.message);
                            }
                        }
                    } else {
                        // A null bundle gets the generic network-error toast.
                        loginActivity.showToastMsg(StringResUtil.getString(getContext(),
                            ResUtil.getStringId(loginActivity, "slyx_netwrok_error")));
                    }
                }

                @Override
                public Activity getOwnerActivity() {
                    return loginActivity;
                }
            };
            // The dialog is shown after starting the task; handleResult closes it before doing
            // anything else.
            registerTask.execute();
            loginActivity.showWaitingDialog();
        }
    }

    /**
     * Runs on every attach, so the views are looked up and their listeners set again each time the
     * view enters the window.
     */
    private void initRegisterUi() {
        setRegUi(regStep);

        findViewById(ResUtil.getId(loginActivity, "slyx_modify_pass1")).setVisibility(View.GONE);

        newPasswordEdit = (EditText) findViewById(ResUtil.getId(loginActivity, "slyx_modify_new_password_et"));
        newPasswordEdit.setHint(ResUtil.getStringId(loginActivity, "slyx_reg_password_npass"));
        newPasswordEdit.setVisibility(View.VISIBLE);
        pass2Image = (ImageView) findViewById(ResUtil.getId(loginActivity, "slyx_modify_pass2_img"));
        newPasswordEdit.setOnFocusChangeListener(new ImageFocusListener(pass2Image));
        newPasswordEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);// 不使用全屏输入界面

        confirmPasswordEdit = (EditText) findViewById(ResUtil.getId(loginActivity, "slyx_modify_confirm_password_et"));
        confirmPasswordEdit.setHint(ResUtil.getStringId(loginActivity, "slyx_reg_password_cpass"));
        pass3Image = (ImageView) findViewById(ResUtil.getId(loginActivity, "slyx_modify_pass3_img"));
        confirmPasswordEdit.setOnFocusChangeListener(new ImageFocusListener(pass3Image));
        confirmPasswordEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);// 不使用全屏输入界面

        termsLayout = (LinearLayout) findViewById(ResUtil.getId(loginActivity, "slyx_reg_terms_layout"));
        protocolText = (TextView) findViewById(ResUtil.getId(loginActivity, "slyx_reg_txt_protocal"));
        protocolText.setOnClickListener(this);
        protocolText.getPaint().setFlags(8);

        privateAgreementText = (TextView) mainView.findViewById(ResUtil.getId(getContext(), "slyx_private_agreement_protocal"));
        privateAgreementText.setOnClickListener(this);
        privateAgreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        String str = SdkExtPrefs.getStoredG(loginActivity);
        String p_url = SdkExtPrefs.getPrivateUrl(getContext());

        agreementText = (TextView) mainView.findViewById(ResUtil.getId(getContext(), "slyx_agreement_and_title"));

        // The terms links follow which stored values are non-empty: the whole terms row shows if
        // either is set, the joining text only if both are, and each link only if its own value is
        // set. Example: with only the private URL set, the row and the private link show, while
        // the protocol link and the joining text are hidden.
        if ((str != null && !"".equals(str)) || (p_url != null && !"".equals(p_url))) {
            termsLayout.setVisibility(View.VISIBLE);
        } else {
            termsLayout.setVisibility(View.GONE);
        }

        if ((str != null && !"".equals(str)) && (p_url != null && !"".equals(p_url))) {
            agreementText.setVisibility(View.VISIBLE);
        } else {
            agreementText.setVisibility(View.GONE);
        }

        if (str != null && !"".equals(str)) {
            protocolText.setVisibility(View.VISIBLE);
        } else {
            protocolText.setVisibility(View.GONE);
        }

        if (p_url != null && !"".equals(p_url)) {
            privateAgreementText.setVisibility(View.VISIBLE);
        } else {
            privateAgreementText.setVisibility(View.GONE);
        }

        submitButton = (Button) findViewById(ResUtil.getId(loginActivity, "slyx_modify_submit_bt"));
        submitButton.setOnClickListener(this);

        eyeImage = (ImageView) findViewById(ResUtil.getId(loginActivity, "slyx_modify_eye_img"));
        eyeImage.setOnClickListener(this);

        agreeCheckBox = (CheckBox) findViewById(ResUtil.getId(loginActivity, "slyx_reg_cb_sele"));
        // Submit is clickable and uses the active background only while the box is checked;
        // onClick also checks the box before registering.
        agreeCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    submitButton.setClickable(true);
                    submitButton.setBackgroundDrawable(getResources().getDrawable(
                        ResUtil.getDrawableId(loginActivity, "slyx_login_bt_l")));
                    submitButton.setPadding(0, 0, 0, 0);
                } else {
                    submitButton.setClickable(false);
                    submitButton.setBackgroundDrawable(getResources().getDrawable(
                        ResUtil.getDrawableId(loginActivity, "slyx_btn_res_no")));
                    submitButton.setPadding(0, 0, 0, 0);
                }
            }
        });

        // The initial state comes from SdkConfig.silentModeEnabled; setChecked calls the listener
        // only if this changes the state, so otherwise the submit button keeps the state set in
        // the layout.
        agreeCheckBox.setChecked(SdkConfig.silentModeEnabled);
    }

    private void enableVcodeButton() {
        getVcodeButton.setEnabled(true);
        getVcodeButton.setSelected(false);
        getVcodeButton.setText(StringResUtil.getString(getContext(),
            ResUtil.getStringId(loginActivity, "slyx_vcode_submit_bt")));
    }

    /**
     * Disabling the button stops repeated taps from starting overlapping requests; the handler's
     * countdown messages then update its text and finally enable it again.
     */
    private void startVcodeCountdown() {
        getVcodeButton.setEnabled(false);
        getVcodeButton.setSelected(true);
        getVcodeButton.setText(VCODE_COUNTDOWN_SECONDS + StringResUtil.getString(getContext(), ResUtil.getStringId(loginActivity, "slyx_get_vcode_again")));
    }

    private boolean isAgreementChecked() {
        boolean isSelect = false;
        if (agreeCheckBox.isChecked()) {
            isSelect = true;
            Logger2.d("checkService isChecked true");
        } else {
            isSelect = false;
            Logger2.d("checkService isChecked false");
        }
        return isSelect;
    }

    /**
     * Looks up both steps' fields on each call and shows the code block for step 1 or the account
     * block for any other step; a phone number stored in the session is prefilled when non-empty.
     */
    private void setRegUi(int step) {
        userInfoLayout = findViewById(ResUtil.getId(loginActivity, "slyx_slyx_modify_userifo_layout"));
        usernameEdit = (EditText) findViewById(ResUtil.getId(loginActivity, "slyx_modify_username"));
        userImage = (ImageView) findViewById(ResUtil.getId(loginActivity, "slyx_modify_user_img"));
        usernameEdit.setOnFocusChangeListener(new ImageFocusListener(userImage));
        usernameEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);// 不使用全屏输入界面

        vcodeLayout = findViewById(ResUtil.getId(loginActivity, "slyx_slyx_modify_vcode_layout"));
        getVcodeButton = (Button) findViewById(ResUtil.getId(loginActivity, "slyx_get_verfiy_code_bt"));
        getVcodeButton.setOnClickListener(this);

        phoneEdit = (EditText) findViewById(ResUtil.getId(loginActivity, "slyx_bind_phonenumber_et"));
        phoneImage = (ImageView) findViewById(ResUtil.getId(loginActivity, "slyx_bind_phone_img"));
        phoneEdit.setOnFocusChangeListener(new ImageFocusListener(phoneImage));

        String sessionTel = SessionPrefs.getSessionFieldD(loginActivity);
        if (sessionTel != null && !sessionTel.equals("")) {
            phoneEdit.setText(sessionTel);
        }

        vcodeEdit = (EditText) findViewById(ResUtil.getId(loginActivity, "slyx_user_account_info_vcode_et"));
        vcodeImage = (ImageView) findViewById(ResUtil.getId(loginActivity, "slyx_user_account_info_vcode_img"));
        vcodeEdit.setOnFocusChangeListener(new ImageFocusListener(vcodeImage));

        if (1 == step) {
            vcodeLayout.setVisibility(View.VISIBLE);
            userInfoLayout.setVisibility(View.GONE);
        } else {
            vcodeLayout.setVisibility(View.GONE);
            userInfoLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onShown(boolean startFilling) {
        if (null != vcodeRequest) {
            vcodeRequest.cancelRequest();
        }
        if (null != registerTask) {
            registerTask.cancel(startFilling);
        }
        if (null != usernameTask) {
            usernameTask.cancel(startFilling);
        }
    }

    public void showStepOne() {
        // No-op when already on step 1; otherwise it selects step 1 in the title and swaps the
        // visible block.
        if (regStep != 1) {
            loginActivity.showTitleSteps(0, 1);
            regStep = 1;
            setRegUi(regStep);
        }
    }

    public void showStepTwo() {
        // Only a change to step 2 triggers the generate-account request, so every switch from step
        // 1 asks the server for a new name.
        if (regStep != 2) {
            loginActivity.showTitleSteps(0, 2);
            regStep = 2;
            setRegUi(regStep);

            // Offline, the step still switches, but no name is fetched and serverUsername keeps
            // its previous value.
            if (!NetworkUtil.isConnected(getContext())) {
                loginActivity.showToastMsg(StringResUtil.getString(getContext(),
                    ResUtil.getStringId(loginActivity, "slyx_no_netwrok_connected")));
            } else {
                usernameTask = new BaseAsyncTask<GenerateAccountRespResult>() {

                    @Override
                    protected void onPostExecute(GenerateAccountRespResult generateAccountRespResult) {
                        handleResult(generateAccountRespResult);
                    }

                    @Override
                    protected void onCancelled() {

                    }

                    @Override
                    protected GenerateAccountRespResult doInBackground() {
                        return requestUsername();
                    }

                    protected GenerateAccountRespResult requestUsername() {
                        return LoginApiClient.getInstance(getContext()).generatedAccount();
                    }

                    protected void handleResult(final GenerateAccountRespResult generateAccountRespResult) {
                        loginActivity.cancelWaitingDialog();
                        if (generateAccountRespResult != null) {
                            if (0 == generateAccountRespResult.code) {
                                // Kept in serverUsername for the register call and shown in the
                                // username field, which the user can still edit.
                                serverUsername = generateAccountRespResult.generateAccountResp.accountName;
                                usernameEdit.setText(serverUsername);
                            } else {
                                if ((null != generateAccountRespResult.message) && (!"".equals(generateAccountRespResult.message))) {
                                    loginActivity.showToastMsg(generateAccountRespResult.message);
                                }
                            }
                        } else {
                            loginActivity.showToastMsg(StringResUtil.getString(getContext(),
                                ResUtil.getStringId(loginActivity, "slyx_netwrok_error")));
                        }
                    }

                    @Override
                    public Activity getOwnerActivity() {
                        return loginActivity;
                    }
                };
                usernameTask.execute();
                loginActivity.showWaitingDialog();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // A register switch of "-1" turns off the step tabs: only phone registration is offered
        // under a plain title text. Any other value shows the tabs with the current step selected.
        boolean reg_switch_result = (SdkExtPrefs.getRegisterSwitch(getContext())).equals("-1") ? false : true;
        if (!reg_switch_result) {
            // view中的标题拆掉
            loginActivity.showTitleSteps(View.GONE, 0);
            loginActivity.setTitleDesc(0, StringResUtil.getString(getContext(),
                ResUtil.getStringId(loginActivity, "slyx_reg_by_phone")));

            loginActivity.showTitleBar(true);
        } else {
            if (1 == regStep) {
                loginActivity.showTitleBar(true);
                loginActivity.showTitleSteps(0, 1);

            } else {
                loginActivity.showTitleBar(true);
                loginActivity.showTitleSteps(0, 2);
            }
        }

        // The step labels are set in both branches, and they are cleared again in
        // onDetachedFromWindow.
        loginActivity.setTitleStep1Content(StringResUtil.getString(getContext(),
            ResUtil.getStringId(loginActivity, "slyx_reg_by_phone")));
        loginActivity.setTitleStep2Content(StringResUtil.getString(getContext(),
            ResUtil.getStringId(loginActivity, "slyx_reg_by_common")));
        initRegisterUi();
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == ResUtil.getId(loginActivity, "slyx_modify_submit_bt")) {// 注册
            boolean isAgreement = isAgreementChecked();
            if (isAgreement) {
                // Taps that come too soon after the previous one are ignored without any message.
                if (AppUtil.checkClickInterval()) {
                    String username = null;
                    String vcode = null;
                    String newPassword = newPasswordEdit.getText().toString().trim();
                    String confirmPassword = confirmPasswordEdit.getText().toString().trim();
                    int regType = RegType.REG_TYPE_COMMONE.type;
                    // Step 2 validates the username; step 1 validates the phone and the code. Each
                    // validator returns InputValidator.successResult on success, otherwise a
                    // message that is toasted and stops the submit.
                    if (2 == regStep) {// 普通注册
                        username = usernameEdit.getText().toString().trim();
                        regType = RegType.REG_TYPE_COMMONE.type;
                        String checkRet = InputValidator.checkUsername(username, getContext());
                        if (!checkRet.equals(InputValidator.successResult)) {
                            loginActivity.showToastMsg(checkRet);
                            return;
                        }
                    } else {// 手机注册
                        username = phoneEdit.getText().toString().trim();
                        vcode = vcodeEdit.getText().toString().trim();
                        regType = RegType.REG_TYPE_PHONE.type;
                        String checkPhoneRet = InputValidator.checkPhone(username, getContext());

                        String checkVcodeRet = InputValidator.checkVerifyCode(vcode, getContext());
                        // Both checks run before either is reported, and a phone error is shown
                        // before a code error.
                        if (!checkPhoneRet.equals(InputValidator.successResult)) {
                            loginActivity.showToastMsg(checkPhoneRet);
                            return;
                        }
                        if (!checkVcodeRet.equals(InputValidator.successResult)) {
                            loginActivity.showToastMsg(checkVcodeRet);
                            return;
                        }

                    }

                    // The password is validated before the match is checked, so a weak but
                    // matching pair fails here, and a strong pair that differs fails on the match.
                    String checkRet = InputValidator.checkPassword(newPassword, getContext());
                    if (!checkRet.equals(InputValidator.successResult)) {
                        loginActivity.showToastMsg(checkRet);
                        return;
                    }

                    if (confirmPassword != null && newPassword.equals(confirmPassword)) {
                        doRegister(username, newPassword, vcode, regType);
                    } else {
                        loginActivity.showToastMsg(StringResUtil.getString(getContext(),
                            ResUtil.getStringId(loginActivity, "cmge_password_match_error")));
                    }
                }
            }

        } else if (id == ResUtil.getId(loginActivity, "slyx_reg_txt_protocal")) {// 注册协议
            loginActivity.pushViewToStack(new TermsView(loginActivity));
        } else if (id == ResUtil.getId(getContext(), "slyx_private_agreement_protocal")) {
            loginActivity.pushViewToStack(new TermsView(loginActivity, TermsView.UrlType.USR_PRIVATE_URL));
        } else if (id == ResUtil.getId(loginActivity, "slyx_modify_eye_img")) {// 密码显示、隐藏
            // Toggles both password fields between masked and plain text and swaps the eye icon to
            // match.
            if (!passwordHidden) {
                passwordHidden = true;
                eyeImage.setBackgroundDrawable(getResources()
                    .getDrawable(ResUtil.getDrawableId(loginActivity, "slyx_eye_off")));
                newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                passwordHidden = false;
                eyeImage.setBackgroundDrawable(getResources().getDrawable(
                    ResUtil.getDrawableId(loginActivity, "slyx_eye_on")));
                newPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                confirmPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }

        } else if (id == ResUtil.getId(loginActivity, "slyx_get_verfiy_code_bt") && AppUtil.checkClickInterval()) {// 获取验证码按钮
            vcodeRequest = new VcodeRequester();
            // The username is read from the step 2 field and sent with the request, even when it
            // is empty in step 1.
            String username = usernameEdit.getText().toString().trim();
            String phone = phoneEdit.getText().toString().trim();
            String checkPhoneRet = InputValidator.checkPhone(phone, loginActivity);
            if (!checkPhoneRet.equals(InputValidator.successResult)) {
                loginActivity.showToastMsg(checkPhoneRet);
            } else {
                // The countdown starts as soon as the request is sent, not after it succeeds.
                vcodeRequest.requestVcode(loginActivity, username, phone, VcodeRequester.VcodeType.RVCODE_REG_PHONE_TYPE, handler,
                    VCODE_MSG);
                startVcodeCountdown();// 通过设按钮是否可点击实现防止叠加点击
            }

        }

    }

    @Override
    protected void onDetachedFromWindow() {
        // Undoes the title changes made on attach, so the next view starts with empty step labels,
        // hidden steps and no title bar.
        loginActivity.setTitleStep1Content("");
        loginActivity.setTitleStep2Content("");
        loginActivity.showTitleSteps(View.GONE, 0);
        loginActivity.showTitleBar(false);
        super.onDetachedFromWindow();
    }

}
