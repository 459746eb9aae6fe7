/*
 * Phone-number and verification-code login screen shown inside LoginActivity, with its widgets
 * looked up by resource name. Stored preferences decide whether the support link, the hotline bar
 * and the agreement links are shown. The get-code button validates the phone and runs an async
 * request; on success a 30-second CountDownTimer posts tick and finish messages to a Handler,
 * which updates the button label and makes it clickable again. The login button needs the
 * agreement box checked and a valid phone and code before it calls CmgeLoginManager. A waiting
 * dialog stays up until the login callback or the code result arrives.
 */
package com.peldevik.sdk.login.views;

import android.app.Activity;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.peldevik.sdk.LoginResult;
import com.peldevik.sdk.common.constant.SdkConfig;
import com.peldevik.sdk.common.util.BaseAsyncTask;
import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.common.util.NetworkUtil;
import com.peldevik.sdk.common.util.StringResUtil;
import com.peldevik.sdk.common.util.VcodeRequester;
import com.peldevik.sdk.common.entity.BaseActivity;
import com.peldevik.sdk.common.entity.DevBaseInfo;
import com.peldevik.sdk.common.entity.Result;
import com.peldevik.sdk.common.entity.SdkExtPrefs;
import com.peldevik.sdk.common.entity.SessionPrefs;
import com.peldevik.sdk.common.views.BaseView;
import com.peldevik.sdk.login.LoginActivity;
import com.peldevik.sdk.login.model.SimpleLoginResult;
import com.peldevik.sdk.login.helper.CmgeLoginManager;
import com.peldevik.sdk.login.helper.InputValidator;
import com.peldevik.sdk.login.helper.LoginApiClient;
import com.peldevik.sdk.utils.ResUtil;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ClickData;

public class MLoginSafeView extends BaseView {
	private TextView agreementTitleView;
	private TextView privateAgreementView;
	/**
	 * Seconds shown on the code button: starts at 30, drops by one on each timer tick and goes
	 * back to 30 when the timer finishes.
	 */
	private int countdownSeconds = COUNTDOWN_SECONDS;
	private Handler handler;
	/**
	 * Message codes sent by the timer and read by the handler built in initViews; any other code
	 * is ignored.
	 */
	private static final int MSG_FINISH = 2;
	private static final int MSG_TICK = 1;
	private static final int COUNTDOWN_SECONDS = 30; // 30 sec
	private EditText passwordEdit = null;
	/**
	 * The timer runs 30 000 ms in 1 000 ms steps and changes no widgets itself: its callbacks only
	 * change the counter and post messages, and the handler updates the button.
	 */
	public CountDownTimer countDownTimer = new CountDownTimer(
			COUNTDOWN_SECONDS * 1000, 1000) {
		@Override
		public void onFinish() {
			// Resetting here lets the next successful code request count down from 30 again.
			countdownSeconds = COUNTDOWN_SECONDS;
			// The handler exists only after initViews and is cleared in finalize, so each post is
			// guarded.
			if (handler != null) {
				Message msg = new Message();
				msg.what = MSG_FINISH;
				handler.sendMessage(msg);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The label reads 30 from the message posted before start, then 29, 28 and so on as
			// each tick lowers the counter.
			countdownSeconds--;
			if (handler != null) {
				Message msg = new Message();
				msg.what = MSG_TICK;
				handler.sendMessage(msg);
			}
		}
	};
	/**
	 * Keeps the code text taken from the second field when login is clicked.
	 */
	private String password = null;
	private int changeCommonViewId;
	private int vcodeButtonId;
	private int loginButtonId;
	private int connectServerId;
	private int protocolTextId;
	private View bottomView;
	private TextView hotlineView;
	private View termsView;
	private CheckBox agreementCheckBox;
	private int privateAgreementId;
	public LoginActivity activity = null;
	private Button vcodeButton = null;
	private VcodeRequester commonHelper = null;
	/**
	 * At most one code request is kept; requestVerifyCode cancels the previous one before starting
	 * another.
	 */
	private BaseAsyncTask<Result> vcodeTask = null;
	private EditText usernameEdit = null;
	private String userName = null;
	private Button loginButton = null;
	private TextView connectServerView = null;
	private TextView changeCommonView = null;
	private TextView protocolView = null;
	private MLoginCommonView commonView = null;
	private View headImageView;

	public MLoginSafeView(LoginActivity parentView) {
		super(parentView, ResUtil.getLayoutId(parentView,
				"slyx_mlogin_safe_view"));
		this.activity = parentView;
		initViews();
	}

	/**
	 * Validates the phone and then the code, checks the network, and starts the credential login.
	 * Each failure shows a toast and returns without a request; synchronized so overlapping calls
	 * on this view run one at a time.
	 */
	private synchronized void login(String username, String vcode) {
		String text = InputValidator.checkPhone(username, getContext());

		if (text.equals(InputValidator.successResult)) {
			String result = InputValidator.checkVerifyCode(vcode,
					getContext());
			if (!result.equals(InputValidator.successResult)) {
				activity.showToastMsg(result);
			} else {
				if (!NetworkUtil.isConnected(getContext())) {
					activity.showToastMsg(StringResUtil.getString(getContext(),
							ResUtil.getStringId(activity,
									"slyx_no_netwrok_connected")));
					return;
				}

				// The callback closes the waiting dialog in every case, then either reports the
				// login to LoginActivity or shows the error text.
				CmgeLoginManager.loginByCredentials(activity, false,
						11,
						new CmgeLoginManager.LoginCallback() {

							@Override
							public void call(LoginResult loginResult,
									int accountType, boolean ok,
									String errorString) {
								activity.cancelWaitingDialog();
								if (ok) {
									if (activity instanceof LoginActivity) {
										LoginActivity.notifyLoginSucceeded(
												activity, loginResult,
												accountType);
									}
								} else {
									activity.showToastMsg(errorString);
								}
							}
						}, username, vcode);

				// Shown after the login call is started; the callback above is what dismisses it.
				activity.showWaitingDialog();
			}
		} else {
			activity.showToastMsg(text);
		}
	}

	/**
	 * Returns the checkbox state and shows a reminder toast when it is unchecked, so the caller
	 * only has to test the result.
	 */
	private boolean isAgreementChecked() {
		boolean isChecked = false;
		if (agreementCheckBox.isChecked()) {
			isChecked = true;
		} else {
			Toast.makeText(
					activity,
					ResUtil.getStringId(activity,
							"cmge_check_usr_private_agreement"),
					Toast.LENGTH_SHORT).show();
		}
		return isChecked;
	}

	/**
	 * Requests an SMS code for the phone. It checks the phone and the network, replaces any
	 * running request, disables the button and shows a waiting dialog until onResult or
	 * onCancelled.
	 */
	public synchronized void requestVerifyCode(
			final BaseActivity baseActivity, final String token,
			final String phone, final VcodeRequester.VcodeType vcodeType) {
		String text = InputValidator.checkPhone(phone, baseActivity);
		if (!text.equals(InputValidator.successResult)) {
			baseActivity.showToastMsg(text);
		} else {
			if (!NetworkUtil.isConnected(baseActivity)) {
				baseActivity.showToastMsg(StringResUtil.getString(
						baseActivity,
						ResUtil.getStringId(baseActivity,
								"slyx_no_netwrok_connected")));
				return;
			}

			// Cancelling the older task means only the latest request can start the countdown.
			if (vcodeTask != null) {
				vcodeTask.cancel(true);
				vcodeTask = null;
			}

			vcodeTask = new BaseAsyncTask() {

				protected Result request() {
					return LoginApiClient.getInstance(baseActivity).verifyCode(
							token, phone, vcodeType.id);
				}

				// On code 0 the label is set to the current count and the timer starts, so the
				// button stays unclickable until MSG_FINISH. A nonzero code or a null (network)
				// result makes it clickable at once and shows the server message or a network
				// error.
				protected void onResult(Result result) {
					baseActivity.cancelWaitingDialog();
					Logger2.log("Getting VCODE response is received");
					if (result != null) {
						// The result is read as a SimpleLoginResult so its code and message fields
						// can be used.
						SimpleLoginResult simple = (SimpleLoginResult) result;
						if (simple.code == 0) {
							baseActivity.showToastMsg(StringResUtil.getString(
									baseActivity,
									ResUtil.getStringId(baseActivity,
											"cmge_get_vcode_succeeded")));
							Message msg = new Message();
							msg.what = MSG_TICK;
							handler.sendMessage(msg);
							if (countDownTimer != null) {
								countDownTimer.start();
							}
						} else {
							vcodeButton.setClickable(true);
							// A nonzero code with an empty or null message re-enables the button
							// with no toast.
							if (simple.message != null
									&& !"".equals(simple.message)) {
								baseActivity.showToastMsg(simple.message);
							}
						}
					} else {
						vcodeButton.setClickable(true);
						baseActivity.showToastMsg(StringResUtil.getString(
								baseActivity,
								ResUtil.getStringId(baseActivity,
										"slyx_netwrok_error")));
					}
				}

				@Override
				protected Object doInBackground() {
					return request();
				}

				@Override
				protected void onCancelled() {
					// A cancelled request must undo both the disabled button and the dialog set up
					// after execute.
					vcodeButton.setClickable(true);
					baseActivity.cancelWaitingDialog();
				}

				@Override
				public Activity getOwnerActivity() {
					return baseActivity;
				}

				@Override
				protected void onPostExecute(Object result) {
					onResult((Result) result);
				}
			};

			vcodeTask.execute();
			// Disabled right after the request starts; every failure path, cancellation and the
			// timer's finish make it clickable again.
			vcodeButton.setClickable(false);

			baseActivity.showWaitingDialog();
		}
	}

	/**
	 * Looks up every widget by resource name, sets click listeners and applies the
	 * preference-driven visibility. It also creates the handler, which the timer needs before it
	 * can post anything.
	 */
	public void initViews() {
		changeCommonViewId = ResUtil.getId(getContext(),
				"slyx_mlogin_changecommon_view");
		changeCommonView = (TextView) findViewById(changeCommonViewId);
		changeCommonView.setOnClickListener(this);

		connectServerId = ResUtil.getId(getContext(),
				"slyx_mlogin_connect_server");
		connectServerView = (TextView) findViewById(connectServerId);
		connectServerView.setOnClickListener(this);

		String wxServerUrl = SdkExtPrefs.getWxQrCodeUrl(getContext());
		// The support link is shown only when the stored WeChat QR URL is non-null and not blank
		// after trimming.
		if (wxServerUrl != null && !wxServerUrl.trim().equals("")) {
			connectServerView.setVisibility(View.VISIBLE);
		} else {
			connectServerView.setVisibility(View.GONE);
		}

		vcodeButtonId = ResUtil.getId(getContext(), "slyx_mlogin_get_vercode");
		vcodeButton = (Button) findViewById(vcodeButtonId);
		vcodeButton.setOnClickListener(this);

		usernameEdit = (EditText) findViewById(ResUtil.getId(getContext(),
				"slyx_login_username_et"));
		usernameEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		// Prefills the last stored login phone when one exists.
		String phone =SdkExtPrefs.getLoginPhone(getContext());
		if (phone != null && !phone.equals("")) {
			usernameEdit.setText(phone);
		}

		passwordEdit = (EditText) findViewById(ResUtil.getId(getContext(),
				"slyx_login_password_et"));
		passwordEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		loginButtonId = ResUtil.getId(getContext(), "slyx_mlogin_btn");
		loginButton = (Button) findViewById(loginButtonId);
		loginButton.setOnClickListener(this);

		protocolTextId = ResUtil.getId(getContext(), "slyx_reg_txt_protocal");
		protocolView = (TextView) findViewById(protocolTextId);
		protocolView.setOnClickListener(this);
		protocolView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		privateAgreementId = ResUtil.getId(getContext(),
				"slyx_private_agreement_protocal");
		privateAgreementView = (TextView) findViewById(privateAgreementId);
		privateAgreementView.setOnClickListener(this);
		privateAgreementView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		bottomView = findViewById(ResUtil.getId(getContext(),
				"mlogin_bottom_view"));
		hotlineView = (TextView) findViewById(ResUtil.getId(getContext(),
				"slyx_mlogin_hontline"));
		// 客户电话
		String hotLine = SdkExtPrefs.getStoredC(activity);
		// The hotline text and its bottom bar are shown together, and only when a non-empty value
		// is stored.
		if (hotLine != null && !"".equals(hotLine)) {
			hotlineView.setText(hotLine);
			hotlineView.setVisibility(View.VISIBLE);
			bottomView.setVisibility(View.VISIBLE);
		} else {
			bottomView.setVisibility(View.GONE);
			hotlineView.setVisibility(View.GONE);
		}

		// 协议隐私条显示与否
		termsView = findViewById(ResUtil
				.getId(getContext(), "mlogin_terms_view"));
		String registProc = SdkExtPrefs.getStoredG(getContext());
		String userProc = SdkExtPrefs.getPrivateUrl(getContext());
		agreementCheckBox = (CheckBox) findViewById(ResUtil.getId(getContext(),
				"slyx_reg_cb_sele"));
		// The agreement box starts checked only when SdkConfig.silentModeEnabled is true.
		agreementCheckBox.setChecked(SdkConfig.silentModeEnabled);
		agreementTitleView = (TextView) mainView.findViewById(ResUtil.getId(getContext(), "slyx_agreement_and_title"));
		// If neither URL is set, the whole terms area is hidden. Otherwise each link appears when
		// its own URL is set, and the title appears only when both are set. For example, only the
		// private URL set shows the terms area and the private link, but not the title or the
		// protocol link.
		if ((registProc == null || "".equals(registProc))
				&& (userProc == null || "".equals(userProc))) {
			termsView.setVisibility(View.GONE);
			agreementTitleView.setVisibility(View.GONE);
			protocolView.setVisibility(View.GONE);
			privateAgreementView.setVisibility(View.GONE);
		} else {
			termsView.setVisibility(View.VISIBLE);
			if (!(registProc == null || "".equals(registProc)) && !(userProc == null || "".equals(userProc))) {
				agreementTitleView.setVisibility(View.VISIBLE);
			} else {
				agreementTitleView.setVisibility(View.GONE);
			}
			if (!(registProc == null || "".equals(registProc))) {
				protocolView.setVisibility(View.VISIBLE);
			} else {
				protocolView.setVisibility(View.GONE);
			}
			if (!(userProc == null || "".equals(userProc))) {
				privateAgreementView.setVisibility(View.VISIBLE);
			} else {
				privateAgreementView.setVisibility(View.GONE);
			}

		}
		// Created with no Looper argument, so it binds to the thread that runs initViews. It
		// overrides dispatchMessage and handles each message there directly.
		handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				if (msg != null) {
					switch (msg.what) {
					case MSG_TICK:
						vcodeButton.setText(countdownSeconds + "");
						break;
					case MSG_FINISH:
						if (MLoginSafeView.this != null) {
							MLoginSafeView.this.vcodeButton.setClickable(true);
							// Restores the button's original label once the countdown ends.
							vcodeButton
									.setText(ResUtil
											.getStringId(
													getContext(),
													"slyx_vcode_submit_bt"));
						}
						break;
					default:
						break;
					}
				}
			}
		};

		headImageView = findViewById(ResUtil.getId(getContext(),
				"mlogin_head_img"));
	}

	@Override
	protected void finalize() throws Throwable {
		// Clearing the handler makes any later timer callback skip posting.
		handler = null;
		super.finalize();
	}

	@Override
	protected void onAttachedToWindow() {
		String enableRegister = SdkExtPrefs.getRegisterSwitch(getContext());
		// Reads the register switch; the block for a value other than "1" is empty.
		if(!enableRegister.equals("1"))	{
		}
		// A head image flag of 0 hides the image and sets the title bar from titleBarFlag. Flag 1
		// shows the title bar with the login title, flag 0 hides both the logo and title bars, and
		// other values leave them unchanged.
		if(DevBaseInfo.DevFlags.headImageFlag == 0)	{
			headImageView.setVisibility(View.GONE);
			if (DevBaseInfo.DevFlags.titleBarFlag == 1) {
				activity.showTitleBar(true);
				activity.setTitleDesc(
						0,
						StringResUtil.getString(
								getContext(),
								ResUtil.getStringId(activity,
										"slyx_login_title")));
			} else if (DevBaseInfo.DevFlags.titleBarFlag == 0) {
				activity.showLogoBar(View.GONE);
				activity.showTitleBar(false);
			}
		} else {
			headImageView.setVisibility(View.VISIBLE);
		}
		super.onAttachedToWindow();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == changeCommonViewId) {// 切换普通
			// Popping this view before pushing the common view swaps the two screens, so the stack
			// does not grow.
			activity.popViewFromStack();
			commonView = new MLoginCommonView(activity);
			activity.pushViewToStack(commonView);
		} else if (id == vcodeButtonId) {// 获取验证码
			// The phone is checked here and again inside requestVerifyCode. The request passes a
			// null token and the mobile-login code type.
			String usernameString = usernameEdit.getText().toString().trim();
			if (usernameString != null) {
				usernameString = usernameString.trim();
			} else {
				return;
			}

			String text = InputValidator.checkPhone(usernameString, activity);

			if (!text.equals(InputValidator.successResult)) {
				activity.showToastMsg(text);
			} else {
				requestVerifyCode(activity, null, usernameString,
						VcodeRequester.VcodeType.MOBILE_LOGIN_TYPE);
			}
		} else if (id == loginButtonId) {// 登录按钮
			// Login stops here, with only the checkbox toast, unless the agreement box is checked.
			if(isAgreementChecked())	{
				userName = usernameEdit.getText().toString();
				if (userName != null) {
					userName = userName.trim();
				} else {
					return;
				}

				String text = InputValidator.checkPhone(userName, getContext());
				if (text.equals(InputValidator.successResult)) {
					String onelogin = passwordEdit.getText().toString();
					if (onelogin != null) {
						password = onelogin;
					} else {
						return;
					}
					text = InputValidator.checkVerifyCode(onelogin, getContext());
					if (!text.equals(InputValidator.successResult)) {
						activity.showToastMsg(text);
					} else {
						login(userName, onelogin);
						// The click event is recorded after the login call is started, whatever
						// its outcome.
						Point.doCLICK(activity,
								new ClickData("EV-ClickLGCD03", SessionPrefs.getSessionFieldC(activity)+""));
					}
				} else {
					activity.showToastMsg(text);
				}
			}
		} else if (id == connectServerId) {// 连接客服
			activity.openWeixinService(activity);
		} else if (id == protocolTextId) {// 协议内容显示
			// The protocol link opens TermsView with its default URL, and the privacy link asks
			// for the user-private URL.
			activity.pushViewToStack(new TermsView(activity));
		} else if (id == privateAgreementId) {// 隐私协议显示
			activity.pushViewToStack(new TermsView(activity,
					TermsView.UrlType.USR_PRIVATE_URL));
		}
	}

}
