/*
 * Shows a form for changing an account's password and, on success, stores the new credentials
 * locally. initViews binds the inputs, focus icons, a show/hide toggle for the password fields and
 * the two buttons. onClick lets a submit through at most once per 2 seconds and calls
 * submitPasswordChange. That method validates the input and then runs a background request held in
 * requestTask. The request's result either saves the account and closes this view or shows an
 * error toast; onShown cancels any pending request and closes the waiting dialog.
 */
package com.peldevik.sdk.login.views;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.peldevik.sdk.common.entity.BaseActivity;
import com.peldevik.sdk.common.entity.SessionPrefs;
import com.peldevik.sdk.common.util.BaseAsyncTask;
import com.peldevik.sdk.common.util.NetworkUtil;
import com.peldevik.sdk.common.util.StringResUtil;
import com.peldevik.sdk.common.views.BaseView;
import com.peldevik.sdk.login.helper.AccountStore;
import com.peldevik.sdk.login.helper.AccountStore2;
import com.peldevik.sdk.login.helper.InputValidator;
import com.peldevik.sdk.login.helper.LoginApiClient;
import com.peldevik.sdk.login.model.LoginResultWithPageInfo;
import com.peldevik.sdk.utils.ResUtil;

public class ModifyPasswordView extends BaseView {

	/**
	 * Numeric update modes; the int in type is what modifyPassword receives, 1 for the common path
	 * and 2 for the phone find-password path.
	 */
	public enum UpdateType {
		UPDATE_TYPE_COMMON(1), UPDATE_TYPE_FIND_PASS_PHONE(2);
		public int type;

		private UpdateType(int type) {
			this.type = type;
		}
	}

	/**
	 * The latest password-change request, kept so onShown can cancel it.
	 */
	BaseAsyncTask<LoginResultWithPageInfo> requestTask;
	private EditText usernameInput;
	private EditText oldPasswordInput;
	private EditText newPasswordInput;
	private EditText confirmPasswordInput;
	private Button submitButton;
	private Button cancelButton;
	private ImageView usernameIcon;
	private ImageView oldPasswordIcon;
	private ImageView newPasswordIcon;
	private ImageView confirmPasswordIcon;
	private ImageView eyeIcon;
	BaseActivity activity = null;
	/**
	 * When false, the username field is locked to the value given to the constructor.
	 */
	boolean canChangeAccount = false;
	private String username = "";
	/**
	 * Time of the last accepted submit click in milliseconds; the starting value of 0 lets the
	 * first click pass.
	 */
	private long lastSubmitTime = 0L;
	AccountStore2 accountStore;

	public ModifyPasswordView(BaseActivity activity, String username,
			boolean canChangeAccount) {
		super(activity, ResUtil.getLayoutId(activity,
				"slyx_modify_password_view"));
		this.activity = activity;
		this.username = username;
		this.canChangeAccount = canChangeAccount;
		accountStore = AccountStore2.getInstance(getContext());
		initViews();
	}

	/**
	 * Runs its checks in a fixed order (username, old password, new password, confirmation match,
	 * network) and stops at the first failure, so exactly one toast appears. verifyToken and
	 * updateType go straight into the request; onClick passes null and the common type.
	 */
	private void submitPasswordChange(final String verifyToken, final int updateType) {

		// All four values are trimmed before checking, so "abc " and "abc" count as matching
		// passwords and the trimmed form is what is sent and stored.
		final String account = usernameInput.getText().toString().trim();
		final String oldPassword = oldPasswordInput.getText().toString().trim();
		final String newPassword = newPasswordInput.getText().toString().trim();
		final String confirmPassword = confirmPasswordInput.getText().toString()
				.trim();

		// The validator signals success by returning its successResult string; any other string is
		// a message to show.
		String result = InputValidator.checkUsername(account, getContext());
		if (!result.equals(InputValidator.successResult)) {
			activity.showToastMsg(result);
		} else {
			result = InputValidator.checkPassword(oldPassword, getContext());
			if (!result.equals(InputValidator.successResult)) {
				activity.showToastMsg(result);
			} else {
				result = InputValidator.checkPassword(newPassword, getContext());
				if (!result.equals(InputValidator.successResult)) {
					activity.showToastMsg(result);
				} else if (!newPassword.equals(confirmPassword)) {
					activity.showToastMsg(StringResUtil.getString(getContext(),
							ResUtil.getStringId(activity,
									"cmge_password_match_error")));
				} else if (!NetworkUtil.isNetworkConnected(getContext())) {
					activity.showToastMsg(StringResUtil.getString(getContext(),
							ResUtil.getStringId(activity,
									"slyx_no_netwrok_connected")));
				} else {
					// The anonymous task captures the validated values and verifyToken, so edits
					// made after submitting do not affect the request.
					requestTask = new BaseAsyncTask() {

						@Override
						public Activity getOwnerActivity() {
							return activity;
						}

						protected LoginResultWithPageInfo runRequest() {
							return LoginApiClient.getInstance(ModifyPasswordView.this.getContext())
									.modifyPassword(account, oldPassword,
											newPassword, verifyToken, updateType);
						}

						// Runs on completion. It closes the waiting dialog first, so the dialog is
						// cleared on every outcome: a null result means no response, code 0 means
						// success, and any other code shows the server message only when it is
						// non-empty.
						protected void handleResult(LoginResultWithPageInfo r) {
							activity.cancelWaitingDialog();
							if (r != null) {
								if (r.code == 0) {
									// Records the new password with auto-login on and the current
									// time, using the session's user id, then updates the existing
									// record or inserts a new one.
									AccountStore2.AccountRecord ar = new AccountStore2.AccountRecord();
									ar.autoLogin = 1;
									ar.username = account;
									ar.password = newPassword;
									ar.userId = SessionPrefs
											.getSessionFieldC(activity);
									ar.valid = AccountStore.validFlag;
									ar.lastLoginTime = System.currentTimeMillis();
									if (accountStore.exists(ar)) {
										accountStore.update(ar);
									} else {
										accountStore.insert(ar);
									}
									// The new credentials are also written to a second store, so
									// both account stores hold the new password.
									AccountStore.saveLocalAccount(
											activity,
											new AccountStore.LocalAccount(account,
													newPassword,
													AccountStore.validFlag, System
															.currentTimeMillis()));

									activity.showToastMsg(StringResUtil
											.getString(
													ModifyPasswordView.this.getContext(),
													ResUtil.getStringId(activity,
															"slyx_modify_password_ok")));

									// Closes this view only after both stores have been written.
									activity.popViewFromStackWithUpdatedContent();

								} else {
									if (r.message != null
											&& !"".equals(r.message)) {
										activity.showToastMsg(r.message);
									}
								}
							} else {
								activity.showToastMsg(StringResUtil.getString(
										ModifyPasswordView.this.getContext(),
										ResUtil.getStringId(activity,
												"slyx_netwrok_error")));
							}
						}

						@Override
						protected Object doInBackground() {
							return runRequest();
						}

						@Override
						protected void onCancelled() {
						}

						@Override
						protected void onPostExecute(Object result) {
							handleResult((LoginResultWithPageInfo) result);
						}
					};
					// The waiting dialog is shown after execute and closed in handleResult.
					requestTask.execute();
					activity.showWaitingDialog();
				}
			}
		}
	}

	@Override
	public void onShown(boolean ui) {
		if (requestTask != null) {
			requestTask.cancel(ui);
		}
		activity.cancelWaitingDialog();
	}

	private void initViews() {

		confirmPasswordIcon = (ImageView) findViewById(ResUtil.getId(activity, "slyx_modify_pass3_img"));
		usernameIcon = (ImageView) findViewById(ResUtil.getId(activity, "slyx_modify_user_img"));
		usernameInput = (EditText) findViewById(ResUtil.getId(activity, "slyx_modify_username"));
		// Prefills the username; when canChangeAccount is false the field is disabled and its icon
		// is kept selected, since the field can no longer take focus.
		usernameInput.setText(username);
		usernameInput.setOnFocusChangeListener(new ImageFocusListener(
				usernameIcon));
		// IME_FLAG_NO_EXTRACT_UI stops the keyboard from opening its full-screen editor in
		// landscape; every input on the form gets this flag.
		usernameInput
				.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		if (!canChangeAccount) {
			usernameInput.setEnabled(false);
			usernameIcon.setSelected(true);
		}

		oldPasswordIcon = (ImageView) findViewById(ResUtil.getId(activity, "slyx_modify_pass1_img"));
		oldPasswordInput = (EditText) findViewById(ResUtil.getId(activity, "slyx_modify_old_password_et"));
		oldPasswordInput.setOnFocusChangeListener(new ImageFocusListener(
				oldPasswordIcon));
		oldPasswordInput
				.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		newPasswordIcon = (ImageView) findViewById(ResUtil.getId(activity, "slyx_modify_pass2_img"));
		newPasswordInput = (EditText) findViewById(ResUtil.getId(activity, "slyx_modify_new_password_et"));
		newPasswordInput.setOnFocusChangeListener(new ImageFocusListener(
				newPasswordIcon));
		newPasswordInput
				.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		
		confirmPasswordInput = (EditText) findViewById(ResUtil.getId(activity, "slyx_modify_confirm_password_et"));
		confirmPasswordInput.setOnFocusChangeListener(new ImageFocusListener(
				confirmPasswordIcon));
		confirmPasswordInput
				.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		
		eyeIcon = (ImageView) findViewById(ResUtil.getId(activity, "slyx_modify_eye_img"));
		// The eye starts unselected, so the passwords start masked; the selected state tracks
		// whether they are shown.
		eyeIcon.setSelected(false);
		eyeIcon.setBackgroundResource(ResUtil.getDrawableId(activity, "slyx_eye_off"));
		// Each tap flips the icon and switches all three password fields together between masked
		// and visible input types. The username field is left as it is.
		eyeIcon.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if(eyeIcon.isSelected()){					
							eyeIcon.setSelected(false);
							eyeIcon.setBackgroundResource(ResUtil.getDrawableId(activity, "slyx_eye_off"));
							oldPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
							newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
							confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
						}else {
							eyeIcon.setSelected(true);
							eyeIcon.setBackgroundResource(ResUtil.getDrawableId(activity, "slyx_eye_on"));
							oldPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
							newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
							confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						}
					}
				});

		submitButton = (Button) findViewById(ResUtil.getId(activity, "slyx_modify_submit_bt"));
		submitButton.setOnClickListener(this);

		cancelButton = (Button) findViewById(ResUtil.getId(activity, "slyx_modify_cancel_bt"));
		cancelButton.setOnClickListener(this);
	}

	@Override
	protected void onAttachedToWindow() {
		// setTitleDesc receives 0, the value of View.VISIBLE, to show the title text.
		activity.showTitleBar(true);
		activity.setTitleDesc(
				0,
				StringResUtil.getString(
						getContext(),
						ResUtil.getStringId(activity,
								"slyx_modify_password_title")));
		super.onAttachedToWindow();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Example of the throttle: a submit accepted at 10000 ms blocks clicks at 11500 ms
		// (difference 1500). A click at 12001 ms passes (difference 2001); a difference of exactly
		// 2000 is still blocked.
		long clickTime = System.currentTimeMillis();
		if (id == ResUtil.getId(activity, "slyx_modify_submit_bt")) {
			if ((clickTime - lastSubmitTime) > 2000) {
				lastSubmitTime = clickTime;
				submitPasswordChange(null,UpdateType.UPDATE_TYPE_COMMON.type);
			}
		} else if (id == ResUtil.getId(activity, "slyx_modify_cancel_bt")) {
			// Cancel closes the view without any checks, even while a request is pending.
			activity.popViewFromStackWithUpdatedContent();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Hides the title bar and clears its text when the view leaves the window, undoing
		// onAttachedToWindow.
		activity.showTitleBar(false);
		activity.setTitleDesc(View.GONE, "");
		super.onDetachedFromWindow();
	}
}
