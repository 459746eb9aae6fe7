/*
 * Screen for changing an account's username and password, given the current credentials at
 * construction. Submit, limited to one accepted tap per 2 seconds, checks the new username, the
 * new password, the confirmation match and the network, then runs modifyAccount in the background.
 * On server code 0 the new credentials are written to AccountStore2 (updated or inserted) and
 * saved as a local account through AccountStore, and the view pops itself. Showing the view
 * cancels any pending request, and attaching and detaching show and hide the title bar.
 */
package com.peldevik.sdk.login.views;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.peldevik.sdk.common.util.BaseAsyncTask;
import com.peldevik.sdk.common.util.NetworkUtil;
import com.peldevik.sdk.common.util.StringResUtil;
import com.peldevik.sdk.common.entity.BaseActivity;
import com.peldevik.sdk.common.entity.SdkExtPrefs;
import com.peldevik.sdk.common.entity.SessionPrefs;
import com.peldevik.sdk.common.views.BaseView;
import com.peldevik.sdk.login.model.LoginResultWithPageInfo;
import com.peldevik.sdk.login.helper.AccountStore;
import com.peldevik.sdk.login.helper.AccountStore2;
import com.peldevik.sdk.login.helper.InputValidator;
import com.peldevik.sdk.login.helper.LoginApiClient;
import com.peldevik.sdk.utils.ResUtil;

public class ModifyAccountView extends BaseView {

    /**
     * Named update kinds whose int value is passed to updateAccount; submit always uses
     * UPDATE_TYPE_COMMON.
     */
    public enum UpdateType {
        UPDATE_TYPE_COMMON(1),
        UPDATE_TYPE_FIND_PASS_PHONE(2);
        public int type;

        UpdateType(int type) {
            this.type = type;
        }
    }

    BaseActivity activity = null;
    private ImageView confirmPasswordIcon;
    private ImageView eyeIcon;
    private EditText newPasswordEdit;
    private ImageView newPasswordIcon;
    private ImageView usernameIcon;
    private Button submitButton;
    private Button cancelButton;
    private EditText confirmPasswordEdit;
    /**
     * The constructor's current password, sent as the old password. It is read through
     * ModifyAccountView.this because updateAccount's locals reuse these names.
     */
    private String password = "";
    /**
     * Time of the last accepted submit, in epoch milliseconds; starting at 0 lets the first tap
     * through.
     */
    private long lastClickTime = 0;
    /**
     * The constructor's current username, sent as the old username alongside the new one.
     */
    private String username = "";

    /**
     * Latest update request; onShown cancels it.
     */
    BaseAsyncTask<LoginResultWithPageInfo> updateTask;
    private EditText usernameEdit;


    AccountStore2 accountStore;


    public ModifyAccountView(BaseActivity activityMgr, String cUsername, String cpassword) {
        super(activityMgr, ResUtil.getLayoutId(activityMgr, "slyx_modify_account_view"));
        activity = activityMgr;
        username = cUsername;
        password = cpassword;
        // The AccountStore2 instance for this context, used to save the changed record.
        accountStore = AccountStore2.getInstance(getContext());
        initViews();
    }

    /**
     * Reads and trims the three fields, then checks the username, the password and the
     * confirmation match in that order. The first failure shows a toast and no request is sent.
     */
    private void updateAccount(final String extra, final int updateType) {
        final String username = usernameEdit.getText().toString().trim();
        final String password = newPasswordEdit.getText().toString().trim();
        final String confirmPassword = confirmPasswordEdit.getText().toString().trim();
        String text = InputValidator.checkUsername(username, getContext());
        if (!text.equals(InputValidator.successResult)) {
            activity.showToastMsg(text);
        } else {
            text = InputValidator.checkPassword(password, getContext());
            if (!text.equals(InputValidator.successResult)) {
                activity.showToastMsg(text);
            } else {
                // Compared after trimming, so "abc123" and "abc123 " count as the same.
                if (!password.equals(confirmPassword)) {
                    activity.showToastMsg(StringResUtil.getString(getContext(),
                            ResUtil.getStringId(activity, "cmge_password_match_error")));
                } else {
                    if (!NetworkUtil.isConnected(getContext())) {
                        activity.showToastMsg(StringResUtil.getString(getContext(),
                                ResUtil.getStringId(activity, "slyx_no_netwrok_connected")));
                        return;
                    }
                    updateTask = new BaseAsyncTask() {

                        protected LoginResultWithPageInfo request() {
                            // Arguments in order: new username, old username, old password, new
                            // password.
                            return LoginApiClient.getInstance(getContext()).modifyAccount(username, ModifyAccountView.this.username,
                                    ModifyAccountView.this.password, password);
                        }

                        protected void onResult(LoginResultWithPageInfo result) {
                            // The dialog is closed before any result is handled, so every path
                            // leaves it dismissed.
                            activity.cancelWaitingDialog();
                            if (result != null) {
                                if (result.code == 0) {
                                    // Sets this preference flag to 0 after a successful change.
                                    SdkExtPrefs.putIntValue(LoginApiClient.appContext,
                                            "SDK_EXT_DANJI_ACCOUNT_UPDATE",
                                            0);
                                    // 更新数据库
                                    AccountStore2.AccountRecord ar = new AccountStore2.AccountRecord();
                                    // The new record is marked auto-login with the current
                                    // session's user id and the current time. contains() decides
                                    // between update and insert so the same account is not
                                    // inserted twice.
                                    ar.autoLogin = 1;
                                    ar.username = username;
                                    ar.password = password;
                                    ar.userId = SessionPrefs.getSessionFieldC(activity);
                                    ar.valid = AccountStore.validFlag;
                                    ar.lastLoginTime = System.currentTimeMillis();
                                    if (accountStore.contains(ar)) {
                                        accountStore.update(ar);
                                    } else {
                                        accountStore.insert(ar);
                                    }

                                    // The same new credentials are also saved as the local account
                                    // in AccountStore, separate from the AccountStore2 record.
                                    AccountStore.LocalAccount localAccount = new AccountStore.LocalAccount(username, password, AccountStore.validFlag, System.currentTimeMillis());

                                    AccountStore.saveLocalAccount(activity, localAccount);
                                    activity.showToastMsg(StringResUtil.getString(getContext(),
                                            ResUtil.getStringId(activity, "slyx_modify_password_ok")));
                                    // Leaves this screen and returns to the previous one with
                                    // updated content.
                                    activity.popViewFromStackWithUpdatedContent();
                                } else {
                                    // A nonzero code with an empty or null message ends silently
                                    // after the dialog is closed.
                                    if (result.message != null && !"".equals(result.message)) {
                                        activity.showToastMsg(result.message);
                                    }
                                }
                            } else {
                                activity.showToastMsg(StringResUtil.getString(getContext(),
                                        ResUtil.getStringId(activity, "slyx_netwrok_error")));
                            }
                        }

                        @Override
                        protected Object doInBackground() {
                            return request();
                        }

                        // Nothing happens on cancel here; onShown closes the dialog itself.
                        @Override
                        protected void onCancelled() {

                        }

                        @Override
                        public Activity getOwnerActivity() {
                            return activity;
                        }

                        @Override
                        protected void onPostExecute(Object result) {
                            onResult((LoginResultWithPageInfo) result);
                        }
                    };

                    updateTask.execute();

                    activity.showWaitingDialog();
                }
            }
        }
    }

    private void initViews() {
        confirmPasswordIcon = (ImageView) findViewById(ResUtil.getId(activity,
                "slyx_modify_pass3_img"));
        usernameIcon = (ImageView) findViewById(ResUtil.getId(activity,
                "slyx_modify_user_img"));
        usernameEdit = (EditText) findViewById(ResUtil.getId(activity,
                "slyx_modify_username"));
        // Each field's icon is handed to an ImageFocusListener with that field.
        usernameEdit.setOnFocusChangeListener(new ImageFocusListener(
                usernameIcon));
        usernameEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        newPasswordIcon = (ImageView) findViewById(ResUtil.getId(activity,
                "slyx_modify_pass2_img"));
        newPasswordEdit = (EditText) findViewById(ResUtil.getId(activity,
                "slyx_modify_new_password_et"));
        newPasswordEdit.setOnFocusChangeListener(new ImageFocusListener(
                newPasswordIcon));
        newPasswordEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        confirmPasswordEdit = (EditText) findViewById(ResUtil.getId(activity,
                "slyx_modify_confirm_password_et"));
        confirmPasswordEdit.setOnFocusChangeListener(new ImageFocusListener(
                confirmPasswordIcon));
        confirmPasswordEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        eyeIcon = (ImageView) findViewById(ResUtil.getId(activity,
                "slyx_modify_eye_img"));
        // The eye starts unselected with the off icon, matching hidden password text.
        eyeIcon.setSelected(false);
        eyeIcon.setBackgroundResource(ResUtil.getDrawableId(activity, "slyx_eye_off"));
        eyeIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggling switches both password fields between hidden and visible text together;
                // the username field is left as it is.
                if (eyeIcon.isSelected()) {
                    eyeIcon.setSelected(false);
                    eyeIcon.setBackgroundResource(ResUtil.getDrawableId(activity, "slyx_eye_off"));
                    newPasswordEdit
                            .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    confirmPasswordEdit
                            .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                } else {
                    eyeIcon.setSelected(true);
                    eyeIcon.setBackgroundResource(ResUtil.getDrawableId(activity, "slyx_eye_on"));
                    newPasswordEdit
                            .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    confirmPasswordEdit
                            .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }

            }
        });
        submitButton = (Button) findViewById(ResUtil.getId(activity,
                "slyx_modify_submit_bt"));
        submitButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(ResUtil.getId(activity,
                "slyx_modify_cancel_bt"));
        cancelButton.setOnClickListener(this);
    }

    /**
     * Cancels any update still pending when this view is shown, passing returned as the cancel
     * flag, and closes the waiting dialog.
     */
    @Override
    public void onShown(boolean returned) {
        if (updateTask != null) {
            updateTask.cancel(returned);
        }
        activity.cancelWaitingDialog();
    }

    @Override
    protected void onAttachedToWindow() {
        // Shows the title bar with this screen's title while attached; onDetachedFromWindow
        // reverses it.
        activity.showTitleBar(true);
        activity.setTitleDesc(
                View.VISIBLE,
                StringResUtil.getString(
                        getContext(),
                        ResUtil.getStringId(activity,
                                "slyx_modify_account_title")));
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        long nowClickTime = System.currentTimeMillis();
        // Ids are looked up by name on each click instead of being stored. Example: an accepted
        // tap at 1000 ms blocks a tap at 2500 (1500 ≤ 2000), but one at 3100 passes (2100 > 2000).
        if (id == ResUtil.getId(activity, "slyx_modify_submit_bt")) {// 确认
            if (nowClickTime - lastClickTime > 2000) {
                lastClickTime = nowClickTime;
                updateAccount(null, UpdateType.UPDATE_TYPE_COMMON.type);
            }
        } else if (id == ResUtil.getId(activity, "slyx_modify_cancel_bt")) {// 取消
            // Cancel leaves without sending a request.
            activity.popViewFromStackWithUpdatedContent();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Hides the title bar and clears its text, undoing onAttachedToWindow.
        activity.showTitleBar(false);
        activity.setTitleDesc(View.GONE, "");
        super.onDetachedFromWindow();
    }
}
