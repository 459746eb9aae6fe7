/*
 * Builds the login screen shown inside LoginActivity, with a start-button mode and a
 * username/password mode, a saved-account dropdown, agreement links and a row of third-party login
 * buttons. The constructor inflates the layout, loads the last saved account, then runs initViews,
 * which wires every widget to this class's onClick and picks the starting mode through
 * switchLoginMode. onClick dispatches by resource id, and most entry points share one two-second
 * throttle kept in lastClickTime. Login requests go through CmgeLoginManager with callbacks that
 * close the waiting dialog opened right after the request. onAttachedToWindow sizes the dialog
 * window and shows buttons from SdkConfig flags, and onDetachedFromWindow restores the activity's
 * common theme.
 */
package com.peldevik.sdk.login.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldevik.sdk.LoginResult;
import com.peldevik.sdk.common.constant.SdkConfig;
import com.peldevik.sdk.common.entity.Account;
import com.peldevik.sdk.common.entity.DevBaseInfo;
import com.peldevik.sdk.common.entity.SdkExtPrefs;
import com.peldevik.sdk.common.entity.SessionPrefs;
import com.peldevik.sdk.common.util.BaseAsyncTask;
import com.peldevik.sdk.common.util.DisplayUtil;
import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.common.util.NetworkUtil;
import com.peldevik.sdk.common.util.StringResUtil;
import com.peldevik.sdk.common.util.VcodeRequester;
import com.peldevik.sdk.common.views.BaseView;
import com.peldevik.sdk.login.AutoLoginDialog;
import com.peldevik.sdk.login.LoginActivity;
import com.peldevik.sdk.login.helper.AccountStore;
import com.peldevik.sdk.login.helper.AccountStore2;
import com.peldevik.sdk.login.helper.CmgeLoginManager;
import com.peldevik.sdk.login.helper.CmgeLoginManager.LoginCallback;
import com.peldevik.sdk.login.helper.InputValidator;
import com.peldevik.sdk.login.helper.LoginApiClient;
import com.peldevik.sdk.login.model.LoginResultWithVerify;
import com.peldevik.sdk.login.thirdparty.CmgeWeiXinLoginActivity;
import com.peldevik.sdk.login.thirdparty.QQLoginView;
import com.peldevik.sdk.login.thirdparty.TaobaoLoginView;
import com.peldevik.sdk.login.thirdparty.TapTapLoginView;
import com.peldevik.sdk.utils.ResUtil;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ClickData;

import java.util.ArrayList;

/**
 * 登录界面
 */
public class LoginView extends BaseView implements AdapterView.OnItemClickListener {
	/** usernameEt 登录用户名输入框 */
	EditText usernameEt;

	/** passwordEt 登录用户密码输入框 */
	EditText passwordEt;

    /** submitBt 登录提交按钮 */
	Button submitBt, regBt,startBt;
	
	/** modifyPwdTv 修改密码链接*/
	TextView modifyPwdTv, findPwdTv, contactTv1, contactTv2;
    LinearLayout contactLayout;
    
    AsyncTask<Integer, Integer, Integer> vcodeTask;
	
	AutoLoginDialog loginController;
	
	private RelativeLayout logoLayout;
	private ImageView userIcon;
	private ImageView passwordIcon;
	private ImageView logoImg;
	private RelativeLayout thirdPartyLayout;
	private RelativeLayout infoLayout;
	private ImageView eyeImg;
	private ImageView vcodeImg;
	private TextView weixinServiceTv;
	private TextView hotlineTv;
	private TextView copyrightTv;
	/**
	 * Hidden only in landscape when dialogTheme is true; see onAttachedToWindow.
	 */
	private View divideLayout = null;
	private ProgressBar progressBar;
	private RelativeLayout userListContainer;
	private ImageView dropdownArrow;
	private Button qqBt;
	private Button weixinBt;
	private Button sinaBt;
	private Button taobaoBt;
	private Button taptapBt;
	/**
	 * Replaced by a new QQLoginView on each qqBt click that passes the throttle, so it holds the
	 * instance from the latest accepted click.
	 */
	public QQLoginView qqLoginView;
	
	/**
	 * Rebuilt by refreshAccountPopup and handed to AccountAdapter as the same list object, so a
	 * row deleted through the adapter also leaves this list and onItemClick positions stay aligned
	 * with the rows shown.
	 */
	ArrayList<Account> accountList = new ArrayList<Account>();
	private PopupWindow accountPopup = null;	// 下拉帐号列表弹窗
	private ListView accountListView = null;	// 下拉帐号列表
	private AccountAdapter accountAdapter = null;
	/**
	 * When true, switchLoginMode changes logo margins in portrait and onAttachedToWindow resizes
	 * and centres the activity window.
	 */
	private boolean dialogTheme = false;	// 是否是小弹窗
	
	/**
	 * Used as the y offset in showAccountPopup, so the dropdown sits 2 pixels higher than the
	 * anchor's bottom edge.
	 */
	public static final int WRAP_CONTENT = -2;
	public static final int DIALOG_WIDTH = 440;
	public static boolean sSdkInitialized = false;
	
	LoginActivity activity;
	AccountStore2 accountDb;
	/**
	 * Null or empty-credential values make initViews and refreshAccount skip prefilling;
	 * tryFillLastAccount only reverts to start mode while this is null.
	 */
	private Account currentAccount;
	private View termsLayout = null;
	private TextView agreementTitleTv = null;	// 勾选协议标题
	private TextView regProtocolTv = null;		// 注册协议
	private TextView privacyProtocolTv = null;	// 隐私政策协议
	private CheckBox agreementCheckBox;
	
	/**
	 * Re-read from SdkExtPrefs.getRegisterSwitch before each use; the value "1" lets the
	 * start-button layout be shown.
	 */
	private String loginMode = "1";		// 登录模式
	/**
	 * Shared by submit, start and the four third-party buttons, so one accepted click blocks all
	 * of them for the next 2000 ms.
	 */
	private long lastClickTime = 0;
	/**登录页面配置
	 * @param dialogTheme 是否是小弹窗
	 */
	public LoginView(LoginActivity activityMgr, boolean dialogTheme) {
		super(activityMgr, ResUtil.getLayoutId(activityMgr, "slyx_login_view"));
		activity = activityMgr;
		this.dialogTheme = dialogTheme;
    	// accountDb and currentAccount must be set before initViews, which reads currentAccount to
    	// prefill the fields.
    	accountDb = AccountStore2.getInstance(this.getContext());
    	currentAccount = AccountStore.getLastAccount(activityMgr);
    	
    	setFocusable(true);
    	// Needed by AccountAdapter.getView to inflate rows, so it is assigned before initViews.
    	inflater3 = LayoutInflater.from(getContext());
        // An exception during view lookup is printed and construction still finishes, so fields
        // assigned after the failing step stay null.
        try {
			initViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    
    /**调取登陆接口
     * @param username 登陆账号
     * @param password 登陆密码
     */
	private void login(String username, String password) {
		// 检查用户名输入合法性
		String error = InputValidator.checkUsername(username, getContext());
		// Checks run in order: username, then password, then network. The first failure shows a
		// toast and no request is sent.
		if (error.equals(InputValidator.successResult)) {
			// 检查密码输入合法性
			error = InputValidator.checkPassword(password, getContext());
			if (!error.equals(InputValidator.successResult)) {
				activity.showToastMsg(error);
			} else {
				if (!NetworkUtil.isConnected(getContext())) {
					activity.showToastMsg(StringResUtil.getString(getContext(),
							ResUtil.getStringId(activity, "slyx_no_netwrok_connected")));
					return;
				}
				// The callback first closes the waiting dialog opened below. On success it hands
				// the result to LoginActivity.notifyLoginSucceeded; otherwise it toasts the error
				// text.
				LoginCallback callback = new LoginCallback() {
					@Override
					public void call(LoginResult paramResult, int paramActivate, boolean paramLoginSuccess,
							String paramErrString) {
						activity.cancelWaitingDialog();
						if (paramLoginSuccess) {
							if (activity instanceof LoginActivity) {
								LoginActivity.notifyLoginSucceeded(activity, paramResult, paramActivate);
							}
						} else {
							activity.showToastMsg(paramErrString);
						}
					}
				};
				CmgeLoginManager.loginByCredentials(activity, false, 1, callback, username, password);
				// The dialog opens after the request is started; only the callback closes it.
				activity.showWaitingDialog();
			}
		} else {
			activity.showToastMsg(error);
		}
	}

	/**
	 * 切换登录模式
	 * @param isShow
	 * 	true-显示账号密码框
	 * 	false-隐藏账号密码框
	 */
	private void switchLoginMode(boolean isShow) {
		// The two field containers and the two button containers are swapped as pairs, together
		// with regBt and startBt.
		View usernameLayout = findViewById(ResUtil.getId(activity, "slyx_account_info_layout")); // 账号密码编辑框layout
		View passwordLayout = findViewById(ResUtil.getId(activity, "slyx_login_passm_layout")); // 账号密码编辑框layout 2.0
		View loginLayoutBUTTON2 = findViewById(ResUtil.getId(activity, "slyx_account_bt_layout_v2")); // 登陆注册2.0
		View loginLayoutBUTTON1 = findViewById(ResUtil.getId(activity, "slyx_account_bt_layout_v1")); // 登陆注册1.0
		loginMode = SdkExtPrefs.getRegisterSwitch(this.getContext());
		// Credentials are shown when the register switch is not "1" or the caller forces it.
		// Example: switch "0" with isShow false still shows the fields; only switch "1" with
		// isShow false gives the start-button layout.
		if (!loginMode.equals("1") || isShow) {
			// Orientation 1 is Configuration.ORIENTATION_PORTRAIT. In the portrait dialog the logo
			// margin shrinks to 20/5 dp here to fit the fields, and grows to 46/0 dp in the other
			// branch.
			if (this.dialogTheme && 1 == activity.getResources().getConfiguration().orientation) {
				RelativeLayout bLayout = (RelativeLayout)findViewById(ResUtil.getId(activity, "slyx_login_logo_ll"));
				((RelativeLayout.LayoutParams) bLayout.getLayoutParams()).topMargin = DisplayUtil.dpToPx(activity, 20); 
				((RelativeLayout.LayoutParams) bLayout.getLayoutParams()).bottomMargin =  DisplayUtil.dpToPx(activity, 5); 
			}
			usernameLayout.setVisibility(View.VISIBLE);
			passwordLayout.setVisibility(View.VISIBLE);
			loginLayoutBUTTON1.setVisibility(View.GONE);
			loginLayoutBUTTON2.setVisibility(View.GONE);
			regBt.setVisibility(View.VISIBLE);
			startBt.setVisibility(View.GONE);
		} else {
			if (this.dialogTheme && 1 == activity.getResources().getConfiguration().orientation) {
				RelativeLayout bLayout = (RelativeLayout)findViewById(ResUtil.getId(activity, "slyx_login_logo_ll"));
				((RelativeLayout.LayoutParams) bLayout.getLayoutParams()).topMargin = DisplayUtil.dpToPx(activity, 46); 
				((RelativeLayout.LayoutParams) bLayout.getLayoutParams()).bottomMargin =  DisplayUtil.dpToPx(activity, 0); 
			}
			usernameLayout.setVisibility(View.GONE);
			passwordLayout.setVisibility(View.GONE);
			loginLayoutBUTTON1.setVisibility(View.VISIBLE);
			loginLayoutBUTTON2.setVisibility(View.VISIBLE);
			regBt.setVisibility(View.GONE);
			startBt.setVisibility(View.VISIBLE);
		}
		
	}

	private LayoutInflater inflater3;

	/**
	 * 初始化界面
	 */
	private void initViews() {	
		logoLayout = (RelativeLayout)findViewById(ResUtil.getId(activity, "slyx_login_logo_ll"));
		logoImg = (ImageView)findViewById(ResUtil.getId(activity, "slyx_login_logo_img"));
		// Opens the address from the slyx_net_add string resource in a viewer. A blank string does
		// nothing, and any exception from parsing or starting the activity is swallowed.
		logoImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String u = StringResUtil.getString(activity, ResUtil.getStringId(activity, "slyx_net_add"));
				if (u != null && !u.trim().equals("")) {
					try {
						Uri uri = Uri.parse(u);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						LoginView.this.activity.startActivity(intent);
					} catch (Exception e) {
					}
				}
			}
		});
		
		// 账号密码分割线
		divideLayout = (RelativeLayout)findViewById(ResUtil.getId(activity, "slyx_login_divide_layout"));
		// userIcon
		userIcon = (ImageView)findViewById(ResUtil.getId(activity, "slyx_login_user_img"));
		// 用户名输入框
		usernameEt = (EditText) this.findViewById(ResUtil.getId(activity, "slyx_login_username_et"));
		usernameEt.setOnFocusChangeListener(new ImageFocusListener(userIcon));
		// Stops the keyboard from switching to full-screen extract editing in landscape; the
		// password field below does the same.
		usernameEt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		// passwordIcon
		passwordIcon = (ImageView)findViewById(ResUtil.getId(activity, "slyx_login_pass_img"));
		// 密码输入框
		passwordEt = (EditText) this.findViewById(ResUtil.getId(activity, "slyx_login_password_et"));
		passwordEt.setOnFocusChangeListener(new ImageFocusListener(passwordIcon));
		passwordEt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		// 密码明文切换
		eyeImg = (ImageView)findViewById(ResUtil.getId(activity, "slyx_login_eye_img"));
		// The eye starts unselected with the closed icon; the selected state then acts as the
		// toggle flag.
		eyeImg.setSelected(false);
		eyeImg.setBackgroundResource(ResUtil.getDrawableId(activity, "slyx_eye_off"));
		eyeImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switching between TYPE_TEXT_VARIATION_PASSWORD and VISIBLE_PASSWORD masks or
				// reveals the typed password without changing its text.
				if (eyeImg.isSelected()) {
					eyeImg.setSelected(false);
					eyeImg.setBackgroundResource(ResUtil.getDrawableId(activity, "slyx_eye_off"));
					passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else {
					eyeImg.setSelected(true);
					eyeImg.setBackgroundResource(ResUtil.getDrawableId(activity, "slyx_eye_on"));
					passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
			}
		});
		// 登录信息容器
		infoLayout = (RelativeLayout)findViewById(ResUtil.getId(activity, "slyx_login_info_layout"));
		// 登录提交按钮
		submitBt = (Button) this.findViewById(ResUtil.getId(activity, "slyx_login_submit_bt"));
		// All clickable widgets register this view as listener; onClick tells them apart by
		// resource id.
		submitBt.setOnClickListener(this);
		// 注册提交按钮
		regBt = (Button) this.findViewById(ResUtil.getId(activity, "slyx_login_reg_bt"));
		regBt.setOnClickListener(this);
		// 修改密码链接
		modifyPwdTv = (TextView) this.findViewById(ResUtil.getId(activity, "slyx_modify_password_tv"));
		modifyPwdTv.setOnClickListener(this);
		
		contactLayout = (LinearLayout)this.findViewById(ResUtil.getId(activity, "slyx_login_contactus_tv1_layout"));
		contactTv1 = (TextView)this.findViewById(ResUtil.getId(activity, "slyx_login_contactus_tv1"));
		contactTv1.setOnClickListener(this);
		contactTv2 = (TextView)this.findViewById(ResUtil.getId(activity, "slyx_login_contactus_tv2"));
		contactTv2.setOnClickListener(this);
		contactTv2.setVisibility(View.GONE);
		
		findPwdTv = (TextView)findViewById(ResUtil.getId(activity, "slyx_find_password_tv"));
		findPwdTv.setOnClickListener(this);
		startBt = (Button)findViewById(ResUtil.getId(activity, "slyx_login_start_bt"));
		startBt.setOnClickListener(this);

		// 第三方登录容器
		thirdPartyLayout = (RelativeLayout)findViewById(ResUtil.getId(activity, "slyx_login_thirdparty_layout"));
		// 微信服务链接
		weixinServiceTv = (TextView)findViewById(ResUtil.getId(activity, "slyx_weixin_service_lint_tv"));
		weixinServiceTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		weixinServiceTv.setOnClickListener(this);
		// 客服热线
		hotlineTv = (TextView)findViewById(ResUtil.getId(activity, "slyx_login_hotline_tv"));
		// Cleared first, so the hotline line stays empty unless a stored number exists. Example:
		// template "Tel x" with stored "123" gives "Tel 123"; replace swaps every "x" in the
		// template.
		hotlineTv.setText("");
		// 版署信息
		copyrightTv = (TextView)findViewById(ResUtil.getId(activity, "slyx_login_banshu_tv"));
		copyrightTv.setText(SdkExtPrefs.getStoredAy(activity));
		
		String wxQrCode = SdkExtPrefs.getWxQrCodeUrl(activity);
		String hotline = SdkExtPrefs.getStoredC(activity);
		// The service link is shown only when a QR code URL is stored.
		if(wxQrCode == null || "".equals(wxQrCode)){
			weixinServiceTv.setVisibility(View.GONE);
		}else {
			weixinServiceTv.setVisibility(View.VISIBLE);
		}
		if(hotline != null && !"".equals(hotline)){
			hotlineTv.setText(StringResUtil.getString(getContext(),
					ResUtil.getStringId(activity, "cmge_hotline")).replace("x", hotline));
		}
		
		// 帐号拉取容器
		userListContainer = (RelativeLayout)findViewById(ResUtil.getId(activity, "slyx_login_down_container"));
		userListContainer.setOnClickListener(this);
		// 帐号下拉箭头
		dropdownArrow = (ImageView)findViewById(ResUtil.getId(activity, "slyx_login_down"));
		
		// qq
		qqBt = (Button)findViewById(ResUtil.getId(activity, "slyx_qq_btn"));
		qqBt.setOnClickListener(this);
		// 微信
		weixinBt = (Button)findViewById(ResUtil.getId(activity, "slyx_weixin_btn"));
		weixinBt.setOnClickListener(this);
		// 新浪微博
		sinaBt = (Button)findViewById(ResUtil.getId(activity, "slyx_sina_btn"));
		sinaBt.setOnClickListener(this);
		taobaoBt = (Button)findViewById(ResUtil.getId(activity, "slyx_taobao_btn"));
		taobaoBt.setOnClickListener(this);
		taptapBt = (Button)findViewById(ResUtil.getId(activity, "slyx_taptap_btn"));
		taptapBt.setOnClickListener(this);
		
		loginMode = SdkExtPrefs.getRegisterSwitch(this.getContext());
		// A saved account with non-empty username and password is prefilled and forces credential
		// mode. Without one, credential mode is forced only when the switch is not "1"; otherwise
		// the layout keeps its inflated visibility.
		if(currentAccount != null && !currentAccount.username.equals("") && !currentAccount.password.equals("")) {
    		usernameEt.setText(currentAccount.username);
    		passwordEt.setText(currentAccount.password);
    		switchLoginMode(true);
    	} else {
    		if(!loginMode.equals("1"))
    			switchLoginMode(true);
    	}
		
		// 服务协议
		termsLayout = (LinearLayout) findViewById(ResUtil.getId(getContext(), "slyx_reg_terms_layout"));
		regProtocolTv = (TextView) findViewById(ResUtil.getId(getContext(), "slyx_reg_txt_protocal"));
		regProtocolTv.setOnClickListener(this);
		regProtocolTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		privacyProtocolTv = (TextView) mainView.findViewById(ResUtil.getId(getContext(), "slyx_private_agreement_protocal"));
		privacyProtocolTv.setOnClickListener(this);
		privacyProtocolTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		String regProtocolUrl = SdkExtPrefs.getStoredG(this.getContext());
		String privacyUrl = SdkExtPrefs.getPrivateUrl(this.getContext());
		agreementTitleTv = (TextView)mainView.findViewById(ResUtil.getId(getContext(), "slyx_agreement_and_title"));
		
		// The terms row is shown if either URL is set, the joining title only if both are, and
		// each link only if its own URL is set.
		if ((regProtocolUrl != null && !"".equals(regProtocolUrl)) 
		|| (privacyUrl != null && !"".equals(privacyUrl)))
			termsLayout.setVisibility(View.VISIBLE);
		else {
			termsLayout.setVisibility(View.GONE);
		}
		if ((regProtocolUrl != null && !"".equals(regProtocolUrl)) 
		&& (privacyUrl != null && !"".equals(privacyUrl)))
			agreementTitleTv.setVisibility(View.VISIBLE);
		else {
			agreementTitleTv.setVisibility(View.GONE);
		}
		if (regProtocolUrl != null && !"".equals(regProtocolUrl))
			regProtocolTv.setVisibility(View.VISIBLE);
		else {
			regProtocolTv.setVisibility(View.GONE);
		}
		if (privacyUrl != null && !"".equals(privacyUrl))
			privacyProtocolTv.setVisibility(View.VISIBLE);
		else {
			privacyProtocolTv.setVisibility(View.GONE);
		}
		agreementCheckBox = (CheckBox)findViewById(ResUtil.getId(activity, "slyx_reg_cb_sele"));
		// The initial checkbox state comes from SdkConfig.silentModeEnabled; while unchecked,
		// checkAgreement blocks the submit and start buttons.
		agreementCheckBox.setChecked(SdkConfig.silentModeEnabled);
	}

	/**
	 * Gate for submit and start: returns true when checked, otherwise toasts the agreement prompt
	 * and returns false.
	 */
	private boolean checkAgreement() {
		if (agreementCheckBox.isChecked()) {
			return true;
		} else {
			Toast.makeText(activity, ResUtil.getStringId(activity, "cmge_check_usr_private_agreement"), Toast.LENGTH_SHORT).show();
			return false;
		}
	}
	
	/**
	 * Shows progressBar and fetches a verify code in the background through BaseAsyncTask. A
	 * code-0 result with non-empty text is decoded from base64 into vcodeImg's background, and a
	 * nonzero code toasts an error.
	 */
	private void getVocde() {
		Logger2.debug("vcode img clicked");
        this.progressBar.setVisibility(View.VISIBLE);
        (new BaseAsyncTask() {
    		@Override
    	    public Activity getOwnerActivity() {
    	        return activity;
    	    }
    		
    		protected LoginResultWithVerify requestVcode() {
    			LoginApiClient client = LoginApiClient.getInstance(activity);
    			return client.accountVerifyCode();
    		}
    		
    		@Override
    		protected Object doInBackground() {
    			return requestVcode();
    		}
    		
    		@Override
    		protected void onPostExecute(Object result) {
    			showVcode((LoginResultWithVerify) result);
    		}
    		
		    protected void showVcode(LoginResultWithVerify result) {
    			Logger2.debug("result is error");
    			LoginView.this.progressBar.setVisibility(View.GONE);
    			// A null result only hides the progress bar, with no message.
    			if (result != null) {
    				if (result.code == 0) {
    					if (result.loginVerifyCode.verifyCode != null && !result.loginVerifyCode.verifyCode.equals("")) {
        					final Bitmap bitmap = VcodeRequester.decodeBase64Bitmap(result.loginVerifyCode.verifyCode);
        			        vcodeImg.setBackgroundDrawable(new BitmapDrawable(bitmap));
        				}
    				} else {
    					activity.showToastMsg(StringResUtil.getString(LoginView.this.getContext(),
    						ResUtil.getStringId(activity, "slyx_login_vcode_error")));
    				}
    			}
    		}
    		
    		
    		@Override
    		protected void onCancelled() {
    			
    		}
    	}).execute();
	}
	
	/**
	 * 登录后显示帐号信息
	 */
	private void showAccountInfo() {
		// Starts a guest registration after a network check. The waiting dialog opens after the
		// request and is closed by the callback.
		if (!NetworkUtil.isConnected(getContext())) {
			activity.showToastMsg(StringResUtil.getString(getContext(),
					ResUtil.getStringId(activity, "slyx_no_netwrok_connected")));
			return;
		}
		LoginCallback callback = new LoginCallback() {
            @Override
            public void call(LoginResult paramResult, int paramActivate, boolean paramLoginSuccess, String paramErrString) {
            	activity.cancelWaitingDialog();
			 	// The account shown comes from AccountStore after the callback returns, not from
			 	// paramResult. Success with no stored account is treated as failure.
			 	Account account = AccountStore.getLastAccount(activity);
				if (paramLoginSuccess && account != null) {
			 		AccountInfoView view = new AccountInfoView(activity, account.username,
			 				account.password, paramResult, paramActivate);
			 		activity.pushViewToStack(view);
			 	} else {
			 		// An empty error string is replaced by a fixed English message so the toast is
			 		// never blank.
			 		paramErrString = TextUtils.isEmpty(paramErrString) ? "can't find account" : paramErrString;
			 		activity.showToastMsg(paramErrString);
			 	}
            }
        };
        CmgeLoginManager.guestRegister(activity, callback);
        activity.showWaitingDialog();
	}
	
	/**
	 * 刷新帐号列表
	 */
	private void refreshAccountPopup() {
		// 设置帐号列表宽度为账号密码框宽度
        View accountLayout = findViewById(ResUtil.getId(activity, "slyx_login_user_layout"));
		// The popup matches the width of the username row, read when the dropdown is clicked after
		// layout.
		popupWidth = accountLayout.getWidth();
		this.accountList.clear();
		ArrayList<AccountStore.LocalAccount> accounts = new ArrayList<AccountStore.LocalAccount>();
		AccountStore.LocalAccount tempAccount;
		// AccountStore is read first, and its entries are added in reverse of the stored order.
		// AccountStore2 is consulted only when AccountStore returns nothing.
		accounts = AccountStore.loadLocalAccounts(activity, true);
		if (accounts.size() > 0) {
			this.userListContainer.setClickable(true);
			for (int i = accounts.size() - 1; i >= 0; i--) {
				tempAccount = accounts.get(i);
				this.accountList.add(new Account(tempAccount.username, tempAccount.password, 1));
			}
		} else {
			ArrayList<AccountStore2.AccountRecord> lists = new ArrayList<AccountStore2.AccountRecord>();
			lists = accountDb.getAccounts();
	        if (lists.size() > 0) {
	        	this.userListContainer.setClickable(true);
				for (int i = 0; i < lists.size(); i++) {
					AccountStore2.AccountRecord accountRecord = lists.get(i);
					this.accountList.add(new Account(accountRecord.username, accountRecord.password, 1));
				}
			} else {
				// With no accounts in either store the container stops taking clicks.
				this.userListContainer.setClickable(false);
			}
		}
        // setAccounts passes the same accountList object, so the adapter and this view share one
        // list.
        if (this.accountAdapter == null)
        	this.accountAdapter = new AccountAdapter(this.accountList);
        else
        	this.accountAdapter.setAccounts(this.accountList);
		if (accountListView == null)
			accountListView = new ListView(activity);
		accountListView.setDivider(new ColorDrawable(0xff202022));
		accountListView.setCacheColorHint(0xff313133);
		accountListView.setOnItemClickListener(this);
		accountListView.setDividerHeight(2);
		accountListView.setAdapter(accountAdapter);
        // The popup is created once, so its width stays at the popupWidth from the first call even
        // if later refreshes measure a new width.
        if(accountPopup == null)
		    accountPopup = new PopupWindow(accountListView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Focusable plus outside-touchable with a background lets a touch outside dismiss the
        // popup; the dismiss listener then restores the down arrow.
        accountPopup.setFocusable(true);
        accountPopup.setOutsideTouchable(true);
        accountPopup.setBackgroundDrawable(getResources().getDrawable(ResUtil.getDrawableId(activity, "slyx_input_down")));
        accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				if (dropdownArrow != null)
					dropdownArrow.setBackgroundResource(ResUtil.getDrawableId(activity, "slyx_arrow_down"));
			}
		});
	}
	
	@Override
	public void onShown(boolean isCreateMode) {
		// Cancels any login still pending from CmgeLoginManager when this view is shown.
		CmgeLoginManager.cancelLogin();
	}
	
	@Override
	public boolean isBackBlocked() {
		// Returns true when tryFillLastAccount has just switched back to the start-button layout,
		// so that back press is used for the switch.
		return tryFillLastAccount();
	}
	
	public void refreshAccount() {
		currentAccount = AccountStore.getLastAccount(activity);
    	// Same prefill rule as initViews: both username and password must be non-empty.
    	if(currentAccount != null && !currentAccount.username.equals("") && !currentAccount.password.equals("")) {
    		usernameEt.setText(currentAccount.username);
    		passwordEt.setText(currentAccount.password);
    		switchLoginMode(true);
    	}
	}
	
	public boolean tryFillLastAccount() {
		boolean lastAccount = false;
		String registerSwitch = SdkExtPrefs.getRegisterSwitch(this.getContext());
		// Reverts to start mode only when all hold: credential mode is showing, there is no saved
		// account, the switch is "1" and the username field is blank. Example: a user who opened
		// the fields with the submit button and typed nothing gets the start button back on back
		// press.
		if(this.startBt.getVisibility() != View.VISIBLE && this.currentAccount == null
				&& registerSwitch.equals("1")
				&& this.usernameEt.getText().toString().trim().equals("") ) {
			switchLoginMode(false);
			lastAccount = true;
		}
		return lastAccount;
	}
	
	public void showAccountPopup() {
		RelativeLayout layUserName = (RelativeLayout)findViewById(ResUtil.getId(activity, "slyx_login_user_layout"));
		if (dropdownArrow != null)
			dropdownArrow.setBackgroundResource(ResUtil.getDrawableId(activity, "slyx_arrow_down_sel"));
		// The arrow switches to its selected icon while the popup is open.
		accountPopup.showAsDropDown(layUserName,0, WRAP_CONTENT);
	}
	
	public void hideAccountPopup() {
		accountPopup.dismiss();
	}
	
	@Override
	protected void onAttachedToWindow() {
		RelativeLayout mLayout;
		RelativeLayout.LayoutParams sp2;
		// The 5-value top margins here are raw pixels, not dp.
		if(dialogTheme) {
			activity.setTheme(ResUtil.getStyleId(activity, "slyx_DialogTheme"));
			mLayout = (RelativeLayout)findViewById(ResUtil.getId(activity, "slyx_login_user_layout"));
			sp2 = (RelativeLayout.LayoutParams) mLayout.getLayoutParams();
			sp2.topMargin = 5;
			mLayout = (RelativeLayout)findViewById(ResUtil.getId(activity, "slyx_login_passm_layout"));
			sp2 = (RelativeLayout.LayoutParams) mLayout.getLayoutParams();
			sp2.topMargin = 5;
			
			Display display = activity.getWindowManager().getDefaultDisplay();
		    Window window = activity.getWindow();
		    WindowManager.LayoutParams wl = window.getAttributes();
			// Portrait window is 480 dp tall, capped at the display height, and 300 dp wide.
			// Example: at density 2 that is 960 px, cut to 900 on a 900-px-tall display.
			if (1 == activity.getResources().getConfiguration().orientation) {
				wl.height = DisplayUtil.dpToPx(activity, 480);
				if (wl.height > display.getHeight())
					wl.height = display.getHeight();
				wl.width = DisplayUtil.dpToPx(activity, 300);
			} else {
				((RelativeLayout.LayoutParams) logoImg.getLayoutParams()).topMargin = DisplayUtil.dpToPx(activity, 10);
				wl.height = DisplayUtil.dpToPx(activity, 330);
				if (wl.height > display.getHeight())
					wl.height = display.getHeight();
				
				divideLayout.setVisibility(View.GONE);
				wl.width = DisplayUtil.dpToPx(activity, 469);
			}
			wl.gravity = Gravity.CENTER;
			activity.getWindow().setAttributes(wl);
		}
		// Both bars are hidden first. When headImageFlag is 0 the logo area is hidden and
		// titleBarFlag decides whether the title bar returns with the login title.
		activity.showTitleBar(false);
		activity.showLogoBar(View.GONE);
		if (0 == DevBaseInfo.DevFlags.headImageFlag) {
			logoLayout.setVisibility(View.GONE);
			if (1 == DevBaseInfo.DevFlags.titleBarFlag) {
				activity.showTitleBar(true);
				activity.setTitleDesc(0, StringResUtil.getString(getContext(), ResUtil.getStringId(activity, "slyx_login_title")));
			} else if (0 == DevBaseInfo.DevFlags.titleBarFlag) {
				activity.showLogoBar(View.GONE);
				activity.showTitleBar(false);
			}
		} else {
			logoLayout.setVisibility(View.VISIBLE);
			logoImg.setVisibility(View.VISIBLE);
		}
		
		// The third-party row is hidden when all five flags are false. Otherwise each flag shows
		// one button: logEnabled qqBt, realNameEnabled sinaBt, payEnabled weixinBt,
		// autoLoginEnabled taobaoBt, and autoRefreshEnabled taptapBt only on API 19 or later.
		if (!SdkConfig.logEnabled && !SdkConfig.realNameEnabled && !SdkConfig.payEnabled
				&& !SdkConfig.autoLoginEnabled && !SdkConfig.autoRefreshEnabled) {
			thirdPartyLayout.setVisibility(View.GONE);
			// contactLayout and contactTv2 end up hidden in both branches and again under FLAG_2.
			contactLayout.setVisibility(View.GONE);
			contactTv2.setVisibility(View.GONE);
			infoLayout.setVisibility(View.VISIBLE);
		} else {
			thirdPartyLayout.setVisibility(View.VISIBLE);
			contactLayout.setVisibility(View.GONE);
			contactTv2.setVisibility(View.GONE);
			infoLayout.setVisibility(View.VISIBLE);
			if (SdkConfig.logEnabled)
				qqBt.setVisibility(View.VISIBLE);
			else 
				qqBt.setVisibility(View.GONE);
			if (SdkConfig.realNameEnabled)
				sinaBt.setVisibility(View.VISIBLE);
			else 
				sinaBt.setVisibility(View.GONE);
			if (SdkConfig.payEnabled)
				weixinBt.setVisibility(View.VISIBLE);
			else 
				weixinBt.setVisibility(View.GONE);
			if (SdkConfig.autoLoginEnabled)
				taobaoBt.setVisibility(View.VISIBLE);
			else
				taobaoBt.setVisibility(View.GONE);
			if (SdkConfig.autoRefreshEnabled && Build.VERSION.SDK_INT >= 19) {
				taptapBt.setVisibility(View.VISIBLE);
			} else {
				taptapBt.setVisibility(View.GONE);
				Logger2.info("服务器无参数或版本小于19");
			}
		}
		
		if (1 == DevBaseInfo.DevFlags.FLAG_2) {
			contactLayout.setVisibility(View.GONE);
			contactTv2.setVisibility(View.GONE);
		}

		this.postInvalidate();
		// The parent's attach handling runs after this view has set up its layout and window.
		super.onAttachedToWindow();
	}
	
	@Override
	public void onClick(View v) {
		
		int rid = v.getId();
		// Read once, so the throttle test and the stored time use the same value.
		long currentTime = System.currentTimeMillis();
		if (rid == ResUtil.getId(activity, "slyx_login_submit_bt")) {
			if (!checkAgreement())
				return;
			
			// In start mode the first submit tap only reveals the fields and leaves lastClickTime
			// unchanged, so the next tap can log in at once. Example: a tap 1500 ms after an
			// accepted login tap is ignored.
			if ((currentTime - lastClickTime) > 2000) {
				if (startBt.getVisibility() == View.VISIBLE) {
					switchLoginMode(true);
				} else {
					lastClickTime = currentTime;
					String un = usernameEt.getText().toString().trim();
					// The password is trimmed like the username, so leading and trailing spaces
					// are never sent.
					String pswd = passwordEt.getText().toString().trim();
					login(un, pswd);
					Point.doCLICK(activity, 
							new ClickData("EV-ClickLGLG02", SessionPrefs.getSessionFieldC(activity) + ""));
				}
			}
			
		} else if (rid == ResUtil.getId(activity, "slyx_login_start_bt")) {
			if (!checkAgreement())
				return;
			
			if ((currentTime - lastClickTime) > 2000) {
				lastClickTime = currentTime;
				// Guest entry path: the agreement check and throttle apply, then a ClickData event
				// is reported through Point.doCLICK.
				showAccountInfo();
				Point.doCLICK(activity, 
						new ClickData("EV-ClickLGRL02", SessionPrefs.getSessionFieldC(activity) + ""));
			}
			
		} else if (rid == ResUtil.getId(activity, "slyx_login_reg_bt")) {
			 Logger2.info("registr");
			// 仅发送请求，不等待和处理结果
			 AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
				@Override
				protected Object doInBackground(Object... params) {
					return LoginApiClient.getInstance(activity).clickRegBtn();
				}
			};
			task.execute();
			RegisterView regView = new RegisterView(activity, mainView.getWidth(), mainView.getHeight());
			activity.pushViewToStack(regView);
		} else if (rid == ResUtil.getId(activity, "slyx_modify_password_tv")) {	//修改密码
			// Opens password change with the current username, trimmed, passed in.
			activity.pushViewToStack(new ModifyPasswordView(activity, 
					usernameEt.getText().toString().trim(), true));
		} else if (rid == ResUtil.getId(activity, "slyx_find_password_tv")) {	//找回密码
			activity.pushViewToStack(new FindPasswordView(activity));
		} else if (rid == ResUtil.getId(activity, "slyx_login_contactus_tv1")) { //联系客服
			activity.pushViewToStack(new CustomerServicesView(activity));
		} else if (rid == ResUtil.getId(activity, "slyx_login_contactus_tv2")) {
		} else if (rid == ResUtil.getId(activity, "slyx_login_down_container")) {
			// The list is rebuilt on every click, then the popup is toggled. An empty list
			// dismisses it instead of opening it.
			refreshAccountPopup();
			if(!accountPopup.isShowing() && accountList.size() != 0)
				showAccountPopup();
			else {
				hideAccountPopup();
			}
		} else if (rid == ResUtil.getId(activity, "slyx_qq_btn")) {
			// 点击事件为两秒内只执行第一次
			if ((currentTime - lastClickTime) > 2000) {
				lastClickTime = currentTime;
				qqLoginView = new QQLoginView(activity);
				qqLoginView.startQQLogin();
				activity.showWaitingDialog();
			}

		} else if (rid == ResUtil.getId(activity, "slyx_weixin_btn")) {
			// 点击事件为两秒内只执行第一次
			if ((currentTime - lastClickTime) > 2000) {
				lastClickTime = currentTime;
				CmgeWeiXinLoginActivity.regAppToWeiXin(activity);
				activity.showWaitingDialog();
			}
		} else if (rid == ResUtil.getId(activity, "slyx_taobao_btn")) {
			// 点击事件为两秒内只执行第一次
			if ((currentTime - lastClickTime) > 2000) {
				lastClickTime = currentTime;
				activity.showWaitingDialog();
				TaobaoLoginView.login(activity);
			}
		} else if (rid == ResUtil.getId(activity, "slyx_taptap_btn")) {
			// 点击事件为两秒内只执行第一次
			if ((currentTime - lastClickTime) > 2000) {
				lastClickTime = currentTime;
				// TapTap login is initialized with SdkConfig.supportUrl before the dialog opens
				// and the login starts.
				TapTapLoginView.tapTapLoginInit(activity, SdkConfig.supportUrl);
				activity.showWaitingDialog();
				TapTapLoginView.tapTapLogin(activity);
			}
		} else if (rid == ResUtil.getId(activity, "slyx_weixin_service_lint_tv")) {
			activity.openWeixinService(activity);
		} else if (rid == ResUtil.getId(activity, "slyx_reg_txt_protocal")) {
			activity. pushViewToStack(new TermsView(activity));
		} else if (rid == ResUtil.getId(getContext(), "slyx_private_agreement_protocal")) {
			activity. pushViewToStack(new TermsView(activity, TermsView.UrlType.USR_PRIVATE_URL));
		}
	}
	
	private int popupWidth;

	/**
	 * Cached in each row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
	    TextView nameView;
	    RelativeLayout deleteView;
	}
	
	/**
	 * Keeps a reference to the list it is given rather than a copy.
	 */
	public class AccountAdapter extends BaseAdapter {
		ArrayList<Account> accounts;
		
		public AccountAdapter(ArrayList<Account> accounts) {
			this.accounts = accounts;
		}
		
		public void setAccounts(ArrayList<Account> accounts) {
			this.accounts = accounts;
		}

	    @Override
	    public int getCount() {
	        return accounts.size();
	    }
	 
	    @Override
	    public Object getItem(int position) {
	        return accounts.get(position);
	    }
	 
	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
	 
	    @Override
		public View getView(final int position, View convertView, ViewGroup parent) {
	        ViewHolder holder;
	        Log.e("position",position+"");
	        final String accountName = accounts.get(position).username;
	        final String password = accounts.get(position).password;
	 
	        if (convertView == null) {
	            convertView = inflater3.inflate(ResUtil.getLayoutId(activity, "slyx_account_list_item"), null);
	            holder = new ViewHolder();
	            holder.nameView = (TextView)convertView.findViewById(ResUtil.getId(activity, "slyx_account_name"));
	            holder.deleteView = (RelativeLayout)convertView.findViewById(ResUtil.getId(activity, "slyx_account_dele"));
	            convertView.setTag(holder);
	            Logger2.debug("==========convertView为空==========");
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	            Logger2.debug("==========convertView不为空==========");
	        }
	        
	        holder.nameView.setText(accountName);
	        holder.deleteView.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View view) {
	            	// The delete removes the row from the shared list and clears both fields if
	            	// they show that username. It then removes the name from AccountStore2, saves
	            	// a LocalAccount flagged 0 to AccountStore and reloads currentAccount from it.
	            	AccountStore.LocalAccount account = new AccountStore.LocalAccount(accountName, password, 0);
		        	accounts.remove(position);
		        	if (usernameEt.getText().toString().trim().equals(account.username)) {
		    			usernameEt.setText("");
		    			passwordEt.setText("");
		    		}
		        	accountDb.removeAccount(accountName);
		        	AccountStore.saveLocalAccount(activity, account);
		    		currentAccount = AccountStore.getLastAccount(activity);
		    		// With the last row gone the popup closes and switchLoginMode(false) runs,
		    		// which shows the start button only when the register switch is "1".
		    		if(accounts.size() == 0) {
		            	hideAccountPopup();
		            	switchLoginMode(false);
		            }
		        	accountAdapter.notifyDataSetChanged();
	            }
	        });
	        return convertView;
	    }
	}

	@Override
	protected void onDetachedFromWindow() {
		// Reverses onAttachedToWindow: restores the common theme, hides the title bar and brings
		// the logo bar back.
		activity.setTheme(ResUtil.getStyleId(activity, "slyx_commonTheme"));
		activity.showTitleBar(false);
		activity.showLogoBar(View.VISIBLE);
		super.onDetachedFromWindow();
	}


	/**
	 * 当选中某个帐号时，自动填充账号密码
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes accountList directly, which holds because the adapter shares the same
		// list object.
		Account account = accountList.get(position);
		String username = account.username;
		String password = account.password;
		usernameEt.setText(username);
		passwordEt.setText(password);
		hideAccountPopup();
	}
}
