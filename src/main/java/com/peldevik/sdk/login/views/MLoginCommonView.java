/*
 * Builds the account-and-password login screen. It inflates its layout through BaseView, routes
 * every control registered with setOnClickListener(this) to onClick, and shows or hides optional
 * areas (customer service, TapTap, guest, terms links, header image) from stored prefs and flags.
 * A credential login checks the username, then the password, then the network, and only then calls
 * CmgeLoginManager; the callback closes the waiting dialog and either notifies LoginActivity or
 * shows the error message. Saved accounts fill accountList from AccountStore, or from
 * AccountStore2 when AccountStore has none, and the AccountAdapter and a PopupWindow drop-down
 * share that list. The login, guest and TapTap actions all share one lastClickTime, so a click on
 * any of them blocks all three for two seconds.
 */
package com.peldevik.sdk.login.views;

import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldevik.sdk.LoginResult;
import com.peldevik.sdk.common.constant.SdkConfig;
import com.peldevik.sdk.common.entity.Account;
import com.peldevik.sdk.common.entity.DevBaseInfo;
import com.peldevik.sdk.common.entity.SdkExtPrefs;
import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.common.util.NetworkUtil;
import com.peldevik.sdk.common.util.StringResUtil;
import com.peldevik.sdk.common.views.BaseView;
import com.peldevik.sdk.login.LoginActivity;
import com.peldevik.sdk.login.helper.AccountStore;
import com.peldevik.sdk.login.helper.AccountStore2;
import com.peldevik.sdk.login.helper.CmgeLoginManager;
import com.peldevik.sdk.login.helper.InputValidator;
import com.peldevik.sdk.login.thirdparty.QQLoginView;
import com.peldevik.sdk.login.thirdparty.TapTapLoginView;
import com.peldevik.sdk.utils.ResUtil;

import java.util.ArrayList;

/**
 * Row clicks in the account drop-down arrive in onItemClick, and clicks on controls registered
 * with this view arrive in onClick.
 */
public class MLoginCommonView extends BaseView implements AdapterView.OnItemClickListener{
	public LoginActivity activity = null;
	private Button safeButton = null;
	private Button loginButton = null;
	private EditText usernameEdit = null;
	private EditText passwordEdit = null;
	private CheckBox agreeCheckBox;
	private int safeViewId;
	private int loginButtonId;
	private String username;
	private String password;
	/**
	 * Shared throttle timestamp in milliseconds for the login, guest and TapTap actions. It starts
	 * at 0, so the first click always passes.
	 */
	private long lastClickTime = 0;
	private TextView connectServerView = null;
	private TextView forgetPasswordView = null;
	private TextView agreementTitleView = null;// 用户协议和隐私协议文本
	private TextView protocolView = null;// 用户服务协议文本
	private TextView privateAgreementView = null;// 隐私协议文本
	/**
	 * The resolved ids are kept so that onClick can compare them with the clicked view's id.
	 */
	private int connectServerId;
	private int forgetPasswordId;
	private int guestButtonId;
	private PopupWindow accountPopup = null;
	private ListView accountListView = null;
	/**
	 * Read from the user-name row's width on each refresh, but applied only when the popup is
	 * first created.
	 */
	private int popupWidth = 0;
	/**
	 * The adapter receives this same list object, so clearing and refilling it here changes what
	 * the adapter shows.
	 */
	private ArrayList<Account> accountList = new ArrayList<Account>();
	private AccountAdapter accountAdapter = null;// 账号下拉列表适配器
	private View accountContainer = null;// 帐号下拉按钮区域容器
	private ImageView eyeImage = null;
	private ImageView downArrow = null;// 帐号下拉按钮
	/**
	 * Holds the last stored account, used to prefill the fields when the view is attached. It is
	 * read again after an account is deleted.
	 */
	private Account currentAccount;
	private ImageView guestImage = null;
	private View headImage = null; // 头部图片
	// 游客登录区域视图
	private View termsLayout = null;//用户协议、隐私政策布局
	private View guestLayout = null;
	// TapTap登录区域视图
	private View taptapLayout = null;
	public QQLoginView qqLoginView;
	private LayoutInflater inflater;
	private AccountStore2 accountStore;

	/**
	 * currentAccount, inflater and accountStore are set before initViews, because the adapter rows
	 * and the delete handler use the latter two.
	 */
	public MLoginCommonView(LoginActivity activity) {
		super(activity, ResUtil.getLayoutId(activity, "slyx_mlogin_commom_view"));
		this.activity = activity;
		currentAccount = AccountStore.getLastAccount(activity);
		inflater = LayoutInflater.from(getContext());
		accountStore = AccountStore2.getInstance(getContext());
		initViews();
	}

	/**
	 * Validation results are message strings. Any result other than successResult is shown as a
	 * toast, so a bad username stops before the password is checked.
	 */
	private void login(String username, String password) {
		String result = InputValidator.checkUsername(username, getContext());
		if(result.equals(InputValidator.successResult)) {
			result = InputValidator.checkPassword(password, getContext());
			if(result.equals(InputValidator.successResult)) {
				if(!NetworkUtil.isNetworkConnected(getContext())) {
					activity.showToastMsg(StringResUtil.getStringById(getContext(), ResUtil.getStringId(activity, "slyx_no_netwrok_connected")));
					return;
				}
				// The callback runs later. The waiting dialog is shown right after the request
				// starts and is closed in the callback on both success and failure.
				CmgeLoginManager.loginByCredentials(activity, false, 1, new CmgeLoginManager.LoginCallback() {
					@Override
					public void call(LoginResult res, int loginType, boolean success,
									 String msg) {
						activity.cancelWaitingDialog();
						if(success) {
							if(activity instanceof LoginActivity){
								LoginActivity.notifyLoginSucceeded(activity, res, loginType);
							}
						}else {
							activity.showToastMsg(msg);
						}
					}
				}, username, password);
				activity.showWaitingDialog();
			}else {
				activity.showToastMsg(result);
			}
		}else {
			activity.showToastMsg(result);
		}
	}

	/**
	 * Returns true only when the box is checked. Otherwise it shows a toast and returns false, so
	 * the caller skips the login.
	 */
	private boolean isAgreementChecked() {
		boolean res = false;
		if(agreeCheckBox.isChecked()) {
			res = true;
		} else {
			Toast.makeText(activity, ResUtil.getStringId(activity, "cmge_check_usr_private_agreement"), Toast.LENGTH_SHORT)
					.show();
		}
		return res;
	}
	/**
	 * Checks the network before starting guest registration. The waiting dialog is shown after the
	 * request starts and closed in the callback.
	 */
	private void loginAndOpenAccountInfo() {
		if(!NetworkUtil.isNetworkConnected(getContext())) {
			activity.showToastMsg(StringResUtil.getStringById(getContext(), ResUtil.getStringId(activity, "slyx_no_netwrok_connected")));
			return;
		}
		CmgeLoginManager.guestRegister(activity,new CmgeLoginManager.LoginCallback() {
			@Override
			public void call(LoginResult res, int loginType, boolean success, String msg) {
				activity.cancelWaitingDialog();
				if(success) {
					// On success the last account is read back from AccountStore, and its username
					// and password are passed to AccountInfoView together with the login result.
					Account account = AccountStore.getLastAccount(activity);
					AccountInfoView view = new AccountInfoView(activity,account.username,account.password, res, loginType);
					activity.pushViewToStack(view);
				}else {
					activity.showToastMsg(msg);
				}
			}}
		);
		activity.showWaitingDialog();
	}

	/**
	 * Caches a row's views in its tag, so a recycled row skips findViewById.
	 */
	class ViewHolder{
		TextView nameView;
		RelativeLayout deleteLayout;
	}
	/**
	 * Adapter for the drop-down, backed by the list it is given. setAccounts only swaps the
	 * reference and does not call notifyDataSetChanged.
	 */
	public class AccountAdapter extends BaseAdapter{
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
			// A row's id is simply its position.
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Log.e("position", "" + position);
			// The username and password are final so the delete listener below can capture them.
			final String username = accounts.get(position).username;
			final String password = accounts.get(position).password;
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(ResUtil.getLayoutId(activity, "slyx_mlogin_account_list_item"), null);
				holder = new ViewHolder();
				holder.nameView = (TextView) convertView.findViewById(ResUtil.getId(activity, "slyx_account_name"));
				holder.deleteLayout = (RelativeLayout) convertView.findViewById(ResUtil.getId(activity, "slyx_account_dele"));
				convertView.setTag(holder);
				Logger2.logDebug("==========convertView为空==========");
			} else {
				holder = (ViewHolder) convertView.getTag();
				Logger2.logDebug("==========convertView不为空==========");
			}

			holder.nameView.setText(username);
			// A new listener is set on every bind, so it captures the position of this bind.
			holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Deleting removes the row from the backing list, clears both fields if they
					// show the deleted name, removes the name from AccountStore2, and saves a
					// LocalAccount carrying 0 through AccountStore. It then re-reads the last
					// account and redraws the list.
					AccountStore.LocalAccount localAccount = new AccountStore.LocalAccount(username, password, 0);
					// When the adapter was filled by refreshAccountList, this list is accountList
					// itself, so onItemClick sees the removal too.
					accounts.remove(position);
					if(usernameEdit.getText().toString().trim().equals(localAccount.username)) {
						usernameEdit.setText("");
						passwordEdit.setText("");
					}
					accountStore.removeAccount(username);
					AccountStore.saveLocalAccount(activity, localAccount);
					currentAccount = AccountStore.getLastAccount(activity);
					accountAdapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}

	/**
	 * Rebuilds the drop-down contents. The width is 0 if this runs before the row has been laid
	 * out.
	 */
	private void refreshAccountList() {
		View viewparent  = findViewById(ResUtil.getId(activity, "slyx_login_user_layout"));
		popupWidth  = viewparent.getWidth();
		accountList.clear();
		ArrayList<AccountStore2.AccountRecord> accountRecords = new ArrayList<AccountStore2.AccountRecord>();
		ArrayList<AccountStore.LocalAccount> localAccounts = AccountStore.loadLocalAccounts(activity,true);

		// Local accounts are added in reverse order. A loaded list [a, b, c] becomes [c, b, a],
		// which puts the last stored account first. AccountStore2 records are used, in their
		// stored order, only when there are no local accounts.
		if(localAccounts.size()>0){
			accountContainer.setClickable(true);
			for(int i = localAccounts.size() - 1; i >= 0; i--) {
				AccountStore.LocalAccount localAccount = localAccounts.get(i);
				accountList.add(new Account(localAccount.username,localAccount.password, 1));
			}
		}else {
			accountRecords = accountStore.loadAccountRecords();
			if(accountRecords != null && accountRecords.size() > 0 ){
				accountContainer.setClickable(true);
				for(int i = 0; i<accountRecords.size(); i++){
					AccountStore2.AccountRecord accountRecord = accountRecords.get(i);
					accountList.add(new Account(accountRecord.username,accountRecord.password, 1));
				}
			}else {
				// With no accounts from either store, the drop-down container stops taking clicks.
				accountContainer.setClickable(false);
			}
		}
		// The adapter, list view and popup are each created once and reused on later refreshes.
		if(accountAdapter == null) {
			accountAdapter = new AccountAdapter(accountList);
		}else {
			accountAdapter.setAccounts(accountList);
		}
		if(accountListView == null) {
			accountListView = new ListView(activity);
		}
		accountListView.setCacheColorHint(0xED6E3B);
		accountListView.setOnItemClickListener(this);
		accountListView.setDivider(new ColorDrawable(0xED6E3B));
		accountListView.setDividerHeight(2);
		accountListView.setPadding(2, 2,2,2);
		accountListView.setAdapter(accountAdapter);
		// The width is fixed here at creation. Later values of popupWidth do not resize the popup.
		if(accountPopup == null) {
			accountPopup = new PopupWindow(accountListView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}
		accountPopup.setFocusable(true);
		accountPopup.setOutsideTouchable(true);
		accountPopup.setBackgroundDrawable(getResources().getDrawable(ResUtil.getDrawableId(activity, "slyx_mlogin_poplist_shape")));
		// Restores the arrow icon when the popup closes; showAccountPopup switches it to the open
		// icon.
		accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if(downArrow != null) {
					downArrow.setBackgroundResource(ResUtil.getDrawableId(activity, "slyx_account_pop"));
				}
			}
		});
	}

	@Override
	public void onShown(boolean firstTime) {
		// Calls cancelLogin every time the view is shown, whether or not it is the first time.
		CmgeLoginManager.cancelLogin();
	}
     
	/**
	 * 此方法用于初始化相关按钮及其他默认属性和UI组件
	 */
	public void initViews() {
		// 前往实名认证界面
		safeViewId = ResUtil.getId(getContext(), "slyx_mlogin_to_safeview");
		safeButton = (Button) findViewById(safeViewId);
		safeButton.setOnClickListener(this);
		// 登录按钮初始化
		loginButtonId = ResUtil.getId(getContext(), "slyx_mlogin_common_lbt");
		loginButton = (Button) findViewById(loginButtonId);
		loginButton.setOnClickListener(this);

		connectServerId = ResUtil.getId(getContext(), "slyx_mlogin_connect_server");
		connectServerView = (TextView) findViewById(connectServerId);
		connectServerView.setOnClickListener(this);
		// 判断客服小程序二维码是否存在
		String wx_qr_code_url = SdkExtPrefs.getWxQrCodeUrl(this.getContext());
		// The customer-service link is shown only when the stored URL is non-null and not blank
		// after trimming.
		if(wx_qr_code_url != null && !wx_qr_code_url.trim().equals("")) {
			connectServerView.setVisibility(View.VISIBLE);
		}else {
			connectServerView.setVisibility(View.GONE);
		}

		forgetPasswordId = ResUtil.getId(getContext(), "slyx_mlogin_foget_password");
		forgetPasswordView = (TextView) findViewById(forgetPasswordId);
		forgetPasswordView.setOnClickListener(this);
		guestLayout = (LinearLayout) findViewById(ResUtil.getId(getContext(), "mlogin_gust_view"));
		currentAccount = AccountStore.getLastAccount(getContext());
		taptapLayout = (LinearLayout) findViewById(ResUtil.getId(getContext(), "mlogin_taptap_view"));
		// The TapTap area needs both the config flag and API level 19 or higher.
		if (SdkConfig.autoRefreshEnabled && Build.VERSION.SDK_INT >= 19) {
			taptapLayout.setVisibility(View.VISIBLE);
		} else {
			taptapLayout.setVisibility(View.GONE);
			Logger2.logInfo("服务器无参数或版本小于19");
		}
		taptapLayout.setOnClickListener(this);

		guestButtonId = ResUtil.getId(getContext(), "mlogin_gust_imgbutton");
		guestImage = (ImageView) findViewById(guestButtonId);
		guestImage.setOnClickListener(this);

		termsLayout = (LinearLayout)findViewById(ResUtil.getId(getContext(), "slyx_reg_terms_layout"));
		protocolView = (TextView)findViewById(ResUtil.getId(getContext(),"slyx_reg_txt_protocal"));
		protocolView.setOnClickListener(this);//用户服务协议设置监听器
		protocolView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		agreeCheckBox = (CheckBox) findViewById(ResUtil.getId(getContext(), "slyx_reg_cb_sele"));
		// The agreement box starts checked or unchecked according to silentModeEnabled.
		agreeCheckBox.setChecked(SdkConfig.silentModeEnabled);
		agreeCheckBox.setClickable(true);
		privateAgreementView = (TextView)mainView.findViewById(ResUtil.getId(getContext(),"slyx_private_agreement_protocal"));
		privateAgreementView.setOnClickListener(this);
		privateAgreementView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		String nteractionS = SdkExtPrefs.getStoredG(getContext());
		String privateUrl = SdkExtPrefs.getPrivateUrl(getContext());
		agreementTitleView = (TextView)mainView.findViewById(ResUtil.getId(getContext(),"slyx_agreement_and_title"));
		// The terms row appears if either string is non-empty, the title only if both are, and
		// each link only if its own string is. For example, with only privateUrl set, the row and
		// the privacy link are visible, while the title and the service link are hidden.
		if((nteractionS != null && !"".equals(nteractionS)) || (privateUrl != null && !"".equals(privateUrl))){
			termsLayout.setVisibility(View.VISIBLE);
		} else {
			termsLayout.setVisibility(View.GONE);
		}
		//用户协议、隐私政策都存在时agreementTitleView才显示
		if(nteractionS != null && !"".equals(nteractionS) && (privateUrl != null && !"".equals(privateUrl))){
			agreementTitleView.setVisibility(View.VISIBLE);
		} else {
			agreementTitleView.setVisibility(View.GONE);
		}

		if(nteractionS != null && !"".equals(nteractionS)){
			protocolView.setVisibility(View.VISIBLE);
		} else {
			protocolView.setVisibility(View.GONE);
		}

		if(privateUrl != null && !"".equals(privateUrl)){
			privateAgreementView.setVisibility(View.VISIBLE);
		} else {
			privateAgreementView.setVisibility(View.GONE);
		}
		
		usernameEdit = (EditText) findViewById(ResUtil.getId(getContext(), "slyx_login_username_et"));
		// IME_FLAG_NO_EXTRACT_UI keeps the keyboard from covering the screen with a full-screen
		// edit box, for example in landscape.
		usernameEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		passwordEdit = (EditText) findViewById(ResUtil.getId(getContext(), "slyx_login_password_et"));
		passwordEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		accountContainer = findViewById(ResUtil.getId(getContext(), "slyx_login_down_container"));
		downArrow = (ImageView) findViewById(ResUtil.getId(getContext(), "slyx_login_down"));
		downArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The list is rebuilt on every arrow tap before deciding. The popup is hidden if
				// it is already showing or if there is nothing to list.
				refreshAccountList();
				if(accountPopup.isShowing() || accountList.size() == 0) {
					hideAccountPopup();
				}else {
					showAccountPopup();
				}
			}
		});
		eyeImage = (ImageView) findViewById(ResUtil.getId(getContext(), "slyx_login_eye_img"));
		eyeImage.setSelected(false);
		eyeImage.setBackgroundResource(ResUtil.getDrawableId(getContext(), "slyx_passwod_hide"));
		eyeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The selected state tracks whether the password is visible. Each tap flips it and
				// switches the input type between hidden and visible password.
				if (eyeImage.isSelected()) {
					eyeImage.setSelected(false);
					eyeImage.setBackgroundResource(ResUtil.getDrawableId(getContext(), "slyx_passwod_hide"));
					passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

				} else {
					eyeImage.setSelected(true);
					eyeImage.setBackgroundResource(ResUtil.getDrawableId(getContext(), "slyx_passwod_show"));
					passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

				}
			}
		});
		headImage = findViewById(ResUtil.getId(getContext(), "mlogin_head_img"));
	}

	public void showAccountPopup() {
		RelativeLayout viewparent  = (RelativeLayout) findViewById(ResUtil.getId(activity, "slyx_login_user_layout"));
		if(downArrow != null) {
			downArrow.setBackgroundResource(ResUtil.getDrawableId(activity, "slyx_mlogin_down"));
		}
		// Anchored below the user-name row, moved up 2 pixels.
		accountPopup.showAsDropDown(viewparent, 0, -2);
	}
	
	public void hideAccountPopup() {
		accountPopup.dismiss();
	}

	@Override
	protected void onAttachedToWindow() {
		String registerSwitch = SdkExtPrefs.getRegisterSwitch(this.getContext());
		// The guest area is shown only when the switch equals "1". The stored value must not be
		// null here.
		if(!registerSwitch.equals("1")) {
			guestLayout.setVisibility(View.GONE);
		}else {
			guestLayout.setVisibility(View.VISIBLE);
		}
		if(currentAccount != null) {
			// The fields are prefilled only when both the username and the password are non-empty.
			if(!currentAccount.username.equals("") && !currentAccount.password.equals("")) {
				usernameEdit.setText(currentAccount.username);
				passwordEdit.setText(currentAccount.password);
			}
		}
		
		// A headImageFlag of 0 hides the header. A titleBarFlag of 1 then shows the title bar with
		// the login title, 0 hides both the logo bar and the title bar, and any other value leaves
		// them unchanged.
		if(DevBaseInfo.DevFlags.headImageFlag == 0) {
			headImage.setVisibility(View.GONE);
			if(DevBaseInfo.DevFlags.titleBarFlag == 1) {
				activity.showTitleBar(true);
				activity.setTitleDesc(0, StringResUtil.getStringById(getContext(), ResUtil.getStringId(activity, "slyx_login_title")));
			}else if(DevBaseInfo.DevFlags.titleBarFlag == 0){
				activity.showLogoBar(View.GONE);
				activity.showTitleBar(false);
			}
		}else {
			headImage.setVisibility(View.VISIBLE);
		}
		// The parent's attach handling runs after the visibility and prefill settings above.
		super.onAttachedToWindow();
	}

	@Override
	public void onClick(View v) {
		int compId = v.getId();
		// The time is taken once per click and used by every throttled branch.
		long time = System.currentTimeMillis();
		
		if(compId == safeViewId) {
			// 确认实名认证
			activity.popViewFromStack();
			activity.pushViewToStack(new MLoginSafeView(activity));
		} else if (compId == loginButtonId){//普登登录按钮
			if (isAgreementChecked()) {
				username = usernameEdit.getText().toString();
				password = passwordEdit.getText().toString();
				// 两秒钟只能点一次登录
				if (time - lastClickTime > 2000) {
					lastClickTime = time;
					username = usernameEdit.getText().toString().trim();
					password = passwordEdit.getText().toString().trim();
					// The trimmed values are the ones passed to validation and login.
					login(username, password);
				}
			}
		} else if (compId == forgetPasswordId) {
			// 忘记密码
			activity.pushViewToStack(new FindPasswordView(activity));
		} else if (compId == connectServerId) {
			// 联系客服
			activity.openWeixinService(activity);
		}else if (compId == ResUtil.getId(activity, "slyx_reg_txt_protocal")) {
			//用户服务协议
			activity.pushViewToStack(new TermsView(activity));
		} else if (compId == ResUtil.getId(getContext(),"slyx_private_agreement_protocal")) {
			//隐私政策链接
			activity.pushViewToStack(new TermsView(activity,TermsView.UrlType.USR_PRIVATE_URL));
		}else if (compId == guestButtonId) {
			// Guest login needs the agreement box checked and uses the same two-second throttle.
			if (isAgreementChecked()) {
				// 两秒钟只能点一次登录
				if (time - lastClickTime > 2000) {
					lastClickTime = time;
					loginAndOpenAccountInfo();
				}
			}
		} else if (compId == ResUtil.getId(activity, "mlogin_taptap_view")) {
			// TapTap is initialised with supportUrl before the login call, and the waiting dialog
			// is shown between the two calls.
			if (time - lastClickTime > 2000) {
				lastClickTime = time;
				//TapTap接入
				TapTapLoginView.tapTapLoginInit(activity, SdkConfig.supportUrl);
				activity.showWaitingDialog();
				TapTapLoginView.tapTapLogin(activity);
			}
		}
	};
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The position indexes accountList, which is the same list the adapter displays. The popup
		// closes once both fields are filled.
		Account account = accountList.get(position);
		final String username = account.username;
		final String password = account.password;
		usernameEdit.setText(username);
		passwordEdit.setText(password);
		hideAccountPopup();
	}
}
