/*
 * Implements the bind-phone page, in three layouts: binding a first number, changing a bound
 * number (the view also shows the old number), and a read-only notice for a number that is already
 * bound. To bind, the user requests a verification code through VcodeRequester, which starts a
 * 60-second countdown on the code button. The handler then updates that label from messages that
 * use BIND_PHONE_MSG_WHAT. Submitting validates the three fields, runs the bind request on a
 * BaseAsyncTask and routes the outcome to a result view, a callback or a toast. The title bar is
 * set up on attach and torn down on detach.
 */
package com.peldevik.sdk.login.views;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.peldevik.sdk.login.ManagementCenterActivity;
import com.peldevik.sdk.login.helper.InputValidator;
import com.peldevik.sdk.login.helper.LoginApiClient;
import com.peldevik.sdk.login.model.LoginResultWithPage;
import com.peldevik.sdk.utils.ResUtil;

/**
 * The view controller for the "bind phone" view.
 */
public class BindPhoneView extends BaseView {

    Button submitButton;

    Button verifyCodeButton;

    EditText usernameEdit;
    
    EditText extraEdit;
    
    EditText phoneEdit;

    EditText codeEdit;

    ImageView userIcon;

    ImageView phoneIcon;

    ImageView codeIcon;

    TextView changeBindMsg;

    LinearLayout changeBindLayout;

    VcodeRequester verifyRequest;

    boolean isChange = false;

    BaseActivity activity;

    /**
     * Holds the latest bind request so that onShown can cancel it; it is replaced on every submit.
     */
    BaseAsyncTask<Result> bindTask = null;

    /**
     * Cancelled after a successful bind when it is non-null; nothing in this class assigns it.
     */
    AsyncTask<String, Integer, Integer> countdownTask = null;

    private static final int COUNTDOWN_SECONDS = 60;

    /**
     * Handler message "what" value for bind-phone related message.
     */
    public static final int BIND_PHONE_MSG_WHAT = 753951;

    /**
     * Drives the verify-code button label from messages with BIND_PHONE_MSG_WHAT, the value handed
     * to VcodeRequester. For example, obj "45" makes the label "45" followed by the "get again"
     * string, and obj "0" restores the default label and re-enables the button.
     */
    Handler handler = new Handler() {

	@Override
	public void handleMessage(Message msg) {
	    if (msg.what == BIND_PHONE_MSG_WHAT) {
		String text = msg.obj.toString();
		if ("0".equals(text)) {
		    resetVerifyButton();
		} else {
		    // The already-bound constructor never runs initViews, so this guard keeps a message
		    // from touching a button that was never looked up.
		    if (verifyCodeButton != null) {
			verifyCodeButton.setText(text + StringResUtil.getString(getContext(),ResUtil.getStringId(activity, "slyx_get_vcode_again")));
		    }
		}
	    } else {
		super.handleMessage(msg);
	    }
	}
    };

    private String boundPhone = "";

    /**
     * Static, so the flag is shared by every instance: false while any BindPhoneView was last
     * attached, true after the last detach.
     */
    public static boolean sDetached = false;

    private TextView boundMsg = null;

    /**
     * Constructor for the "change bind phone number" page.
     * 
     * @param bAct
     * @param isChange
     * @param username
     * @param phone
     */
    public BindPhoneView(BaseActivity bAct, boolean isChange, String username,
	    String phone) {
	// Uses the editable layout, with isChange deciding in initViews whether the old-number notice
	// is shown.
	super(bAct, ResUtil.getLayoutId(bAct, "slyx_bind_phone_view"));

	this.activity = bAct;
	this.isChange = isChange;
	this.username = username;
	this.phone = phone;

	initViews();
    }

    /**
     * Constructor for the "bind phone number" page.
     * 
     * @param activityMgr
     */
    public BindPhoneView(BaseActivity activityMgr) {
	super(activityMgr, ResUtil.getLayoutId(activityMgr, "slyx_bind_phone_view"));

	this.activity = activityMgr;
	this.isChange = false;

	initViews();
    }

    /**
     * Constructor for the "bind phone number" page, after the user has already
     * bound a phone number.
     * 
     * @param activityMgr
     * @param bphone
     */
    public BindPhoneView(BaseActivity activityMgr, String bphone) {
	// Uses the "done" layout, which only shows a message, so initViews is skipped and the input
	// fields, buttons and handler-driven label stay unset.
	super(activityMgr, ResUtil.getLayoutId(activityMgr, "slyx_bind_phone_view_done"));

	this.activity = activityMgr;
	this.isChange = false;
	boundPhone = bphone;

	showBoundPhone();
    }

    private void showBoundPhone() {
	boundMsg = (TextView) findViewById(ResUtil.getId(activity, "slyx_already_binded_dis_msg"));
	// String.replace substitutes every literal 'x' in the template with the bound number, not just
	// a placeholder token.
	String text = StringResUtil.getString(activity, ResUtil.getStringId(activity, "slyx_already_finish_binding_phone"))
		.replace("x", boundPhone);
	boundMsg.setText(text);
    }

    private void initViews() {
	submitButton = (Button) findViewById(ResUtil.getId(activity, "slyx_bind_submit_btn"));
	submitButton.setOnClickListener(this);
	verifyCodeButton = (Button) findViewById(ResUtil.getId(activity, "slyx_get_verfiy_code_bt"));
	verifyCodeButton.setOnClickListener(this);
	verifyCodeButton.setEnabled(true);
	verifyCodeButton.setSelected(false);

	usernameEdit = (EditText) findViewById(ResUtil.getId(activity, "slyx_bind_username_et"));
	// The username field is prefilled from the stored session token and disabled, so submitBind
	// and the code request always read this value rather than user input.
	usernameEdit.setText(SessionPrefs.getSessionToken(activity));

	usernameEdit.setEnabled(false);
	userIcon = (ImageView) findViewById(ResUtil.getId(activity, "slyx_bind_user_img"));
	userIcon.setSelected(true);
	phoneIcon = (ImageView) findViewById(ResUtil.getId(activity, "slyx_bind_phone_img"));
	phoneEdit = (EditText) findViewById(ResUtil.getId(activity, "slyx_bind_phonenumber_et"));
	phoneEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
	    public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
		    phoneIcon.setSelected(true);
		} else {

		    phoneIcon.setSelected(false);
		}
	    }

	});

	codeIcon = (ImageView) findViewById(ResUtil.getId(activity, "slyx_bind_vcode_img"));
	codeEdit = (EditText) findViewById(ResUtil.getId(activity, "slyx_bind_code_et"));
	codeEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
	    public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
		    codeIcon.setSelected(true);
		} else {
		    codeIcon.setSelected(false);
		}
	    }

	});
	changeBindMsg = (TextView) findViewById(ResUtil.getId(activity, "slyx_change_bind_dis_msg"));
	changeBindLayout = (LinearLayout) findViewById(ResUtil.getId(activity, "slyx_change_bind_dis_layout"));

	// Only the change flow shows the old number, again substituted for each 'x' in the template;
	// phone comes from the four-argument constructor and is otherwise never set.
	if (isChange) {
	    changeBindLayout.setVisibility(View.VISIBLE);

	    String text2 = StringResUtil.getString(getContext(), ResUtil.getStringId(activity, "cmge_change_bind_info"));
	    changeBindMsg.setText(text2.replace("x", phone));
	} else {
	    changeBindLayout.setVisibility(View.GONE);
	}

	// Keeps the soft keyboard from opening its full-screen extract editor, for example in
	// landscape, so the fields stay visible.
	usernameEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
	phoneEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
	codeEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }

    /**
     * Checks username, then phone, then code, and stops at the first failure with the validator's
     * message as a toast. The request is started only when the network is connected.
     */
    private void submitBind() {

	final String userText = usernameEdit.getText().toString().trim();
	String result = InputValidator.checkUsername(userText, getContext());
	if (!result.equals(InputValidator.successResult)) {
	    activity.showToastMsg(result);
	    return;
	}

	final String phoneText = phoneEdit.getText().toString().trim();
	result = InputValidator.checkPhone(phoneText, getContext());
	if (!result.equals(InputValidator.successResult)) {
	    activity.showToastMsg(result);
	    return;
	}

	final String codeText = codeEdit.getText().toString().trim();
	result = InputValidator.checkVerifyCode(codeText, getContext());
	if (!result.equals(InputValidator.successResult)) {
	    activity.showToastMsg(result);
	    return;
	}

	if (NetworkUtil.isNetworkConnected(getContext())) {

	    bindTask = new BaseAsyncTask<Result>() {

		@Override
		protected LoginResultWithPage doInBackground() {
		    return requestBind();
		}

		@Override
		protected void onPostExecute(Result result) {
		    // Runs on the UI thread, so the UI updates in onResult happen there.
		    onResult(result);
		}

		@Override
		protected void onCancelled() {

		}

		protected void onResult(Result result) {
		    // The dialog is dismissed before branching, so every outcome, including a null result,
		    // clears it.
		    activity.cancelWaitingDialog();
		    if(result!=null){
			// The cast relies on doInBackground always returning a LoginResultWithPage.
			LoginResultWithPage page = (LoginResultWithPage) result;
			if(page.code == 0){
			    if (countdownTask != null) {
				countdownTask.cancel(true);
			    }
			    // When not opened for binding, this view is popped and a ResultView pushed in its
			    // place, so Back does not return to the filled form.
			    if (!ManagementCenterActivity.openedForBind) {
				activity.popViewFromStack();
				activity.pushViewToStack(new ResultView(getContext(),activity, StringResUtil.getString(getContext(),ResUtil.getStringId(activity, "slyx_bind_success_title")),userText, phoneText));
			    } else {
				activity.showToastMsg(StringResUtil.getString(activity, ResUtil.getStringId(activity, "cmge_directly_bind_phone_done")));

				// With a registered callback, reports code 0 with uid, username and session read
				// from SessionPrefs and then finishes the activity; without one it simply goes
				// back.
				if (ManagementCenterActivity.bindPhoneCallback != null) {
				    String uid = SessionPrefs.getSessionFieldH(activity);// 用户id
				    String username = SessionPrefs.getSessionToken(activity).trim();// 用户名
				    String session = SessionPrefs.getSessionFieldB(activity).trim();
				    ManagementCenterActivity.bindPhoneCallback.callback(0,
					    uid, username, session);
				    activity.finish();
				} else {
				    activity.onBackPressed();
				}
			    }
			}else{
			    String msg = page.message;
			    // A failed bind with an empty or null message gives the user no feedback.
			    if (msg!= null && !"".equals(msg)) {
				activity.showToastMsg(msg);
			    }
			}
		    }else{
			// A null result is treated as a network failure.
			activity.showToastMsg(StringResUtil.getString(getContext(), ResUtil.getStringId(activity, "slyx_netwrok_error")));
		    }
		}

		protected LoginResultWithPage requestBind() {
		    // The final argument 1 is passed as is to the shared bind/unbind endpoint.
		    return LoginApiClient.getInstance(getContext()).bindUnbindPhone(
			    userText, phoneText, codeText, 1);
		}

		@Override
		public Activity getOwnerActivity() {
		    return activity;
		}

	    };
	    // The task is started before the waiting dialog is shown; onResult dismisses that dialog.
	    bindTask.execute();
	    activity.showWaitingDialog();
	} else {
	    activity.showToastMsg(StringResUtil.getString(getContext(),
		    ResUtil.getStringId(activity, "slyx_no_netwrok_connected")));
	}
    }

    /**
     * Reset the "verify code" button. It will become enabled, not selected, and
     * use its default label.
     */
    private void resetVerifyButton() {
	verifyCodeButton.setEnabled(true);
	verifyCodeButton.setSelected(false);
	verifyCodeButton.setText(StringResUtil.getString(getContext(), ResUtil.getStringId(activity, "slyx_vcode_submit_bt")));
    }

    /**
     * Start counting down the "verify code" button.
     */
    private void startCountdown() {
	// Sets the starting label to 60 plus the suffix and disables the button; later handler
	// messages count it down and re-enable it.
	verifyCodeButton.setEnabled(false);
	verifyCodeButton.setSelected(true);
	verifyCodeButton.setText(COUNTDOWN_SECONDS + StringResUtil.getString(getContext(), ResUtil.getStringId(activity, "slyx_get_vcode_again")));
    }

    String username;
    String phone;

    /**
     * When the view is shown again, any in-flight bind is cancelled (interrupting only when
     * overlapped is true), any code request is cancelled and the waiting dialog is cleared, so a
     * stale result cannot act on this page.
     */
    @Override
    public void onShown(boolean overlapped) {
	if (bindTask != null) {
	    bindTask.cancel(overlapped);
	}
	if (verifyRequest != null) {
	    verifyRequest.cancelRequest();
	}
	activity.cancelWaitingDialog();
    }

    @Override
    protected void onAttachedToWindow() {
	sDetached = false;
	activity.showTitleBar(true);
	// The change flow shows a two-step title (unbind, then bind); a plain bind shows a single
	// title description.
	if (isChange) {
	    activity.showTitleSteps(View.VISIBLE, 2);
	    activity.setTitleStep1Content(StringResUtil.getString(getContext(), ResUtil.getStringId(activity, "slyx_unbind_title")));
	    activity.setTitleStep2Content(StringResUtil.getString(getContext(), ResUtil.getStringId(activity, "slyx_bind_title")));
	} else {
	    activity.setTitleDesc(View.VISIBLE, StringResUtil.getString(getContext(), ResUtil.getStringId(activity, "slyx_bind_title")));
	}

	super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
	sDetached = true;
	activity.showTitleBar(false);
	// Undoes whichever title mode onAttachedToWindow set up.
	if (!isChange) {
	    activity.setTitleDesc(View.GONE, "");
	} else {
	    activity.showTitleSteps(View.GONE, View.VISIBLE);
	    activity.setTitleStep1Content("");
	    activity.setTitleStep2Content("");
	}
	super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
	// Ids are resolved by name at runtime, so the clicked id is compared against ResUtil lookups
	// rather than constants.
	if (v.getId() == ResUtil.getId(activity, "slyx_bind_submit_btn")) {
	    if (AppUtil.isClickAllowed()) {
		submitBind();
	    }
	} else if (v.getId() == ResUtil.getId(activity, "slyx_get_verfiy_code_bt")) {

	    String name = usernameEdit.getText().toString().trim();
	    String phoneNumber = phoneEdit.getText().toString().trim();
	    
	    // The phone number is validated before the empty checks, so an invalid number is reported
	    // even when the username is empty.
	    String result = InputValidator.checkPhone(phoneNumber, activity);
	    if (!result.equals(InputValidator.successResult)) {
		activity.showToastMsg(result);
		return;
	    }
	    if (phoneNumber != null && !phoneNumber.equals("")
		    && name != null && !name.equals("")) {
		// The click throttle guards against double requests; each accepted click replaces
		// verifyRequest, so onShown can cancel only the latest one.
		if (AppUtil.isClickAllowed()) {
		    verifyRequest = new VcodeRequester();
		    verifyRequest.requestVcode(activity, name, phoneNumber, VcodeRequester.VcodeType.RVCODE_BIND_PHONE_TYPE,
			    handler, BIND_PHONE_MSG_WHAT);
		    startCountdown();
		}
	    }
	}
    }

}
