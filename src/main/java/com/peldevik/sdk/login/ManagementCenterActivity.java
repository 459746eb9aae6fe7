/*
 * Hosts a stack of SDK pages in one full-screen Android activity: account management, phone
 * binding, payment records, terms and assorted web pages. The start intent's extras choose an
 * initial view id. onCreate copies the extras into fields, and bindViews wires the layout and
 * calls showViewById, which builds the page for that id and pushes it. pushViewToStack and
 * updateContent attach the top view either to the web container (BBSView) or to the scroll area
 * (everything else), keeping one of the two visible. Back presses, the title and bottom icons and
 * the waiting-dialog cancel all act on the top of viewStack and on currentViewId, and some paths
 * report through the static realNameCallback or bindPhoneCallback before finishing.
 */
package com.peldevik.sdk.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldevik.sdk.CmgeSdkManager;
import com.peldevik.sdk.IBindPhoneCallback;
import com.peldevik.sdk.common.util.CallbackHolder;
import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.common.util.SoftKeyboardResizer;
import com.peldevik.sdk.common.util.StringResUtil;
import com.peldevik.sdk.common.entity.Account;
import com.peldevik.sdk.common.entity.BaseActivity;
import com.peldevik.sdk.common.entity.RealNameSwitch;
import com.peldevik.sdk.common.entity.SdkExtPrefs;
import com.peldevik.sdk.common.entity.SessionPrefs;
import com.peldevik.sdk.common.views.BaseView;
import com.peldevik.sdk.login.helper.AccountStore;
import com.peldevik.sdk.login.views.AccountManagementView;
import com.peldevik.sdk.login.views.BBSView;
import com.peldevik.sdk.login.views.BindPhoneView;
import com.peldevik.sdk.login.views.CustomerServicesView;
import com.peldevik.sdk.login.views.LoginViewId;
import com.peldevik.sdk.login.views.ModifyAccountView;
import com.peldevik.sdk.login.views.PayDealView;
import com.peldevik.sdk.login.views.QrCodeLoginconfirmView;
import com.peldevik.sdk.login.views.TermsView;
import com.peldevik.sdk.login.views.UserCenterView;
import com.peldevik.sdk.utils.ResUtil;

import java.util.Stack;

public class ManagementCenterActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Extra keys for the start intent. onCreate reads the view id, both booleans and the scan
	 * result. afterPayUrlKey is read only when the after-pay view is shown.
	 */
	public static final String viewIdKey = "mc_view_id";
	public static final String openSourceKey = "mc_open_source";
	public static final String openForBindKey = "mc_open_for_bind";
	public static final String qrcodeScanResultKey = "qrcode_scan_result";
	public static final String afterPayUrlKey = "after_pay_url";

	/**
	 * Handed to QrCodeLoginconfirmView. onCreate overwrites it with the intent extra, which is
	 * null when the launch carried none.
	 */
	public String qrcodeScanResult = "";
	/**
	 * Id last passed to showViewById. The back and close handlers branch on it, so it must match
	 * the page on screen. It falls back to account management when the intent has no id.
	 */
	private int currentViewId = LoginViewId.ACCOUNT_MANAGEMENT_VIEW_ID.getValue();

	/**
	 * Opens the account-management page in a new task, which lets a non-activity context start it.
	 * It marks the launch as coming from the button, so navigateBack skips re-showing the floating
	 * controller when the last page closes.
	 */
	public static void startAccountManagement(Context ctx) {

		Intent intent = new Intent(ctx, ManagementCenterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(ManagementCenterActivity.viewIdKey,
				LoginViewId.ACCOUNT_MANAGEMENT_VIEW_ID.getValue());
		intent.putExtra(ManagementCenterActivity.openSourceKey, true);
		ctx.startActivity(intent);
	}

	/**
	 * The callback goes into a static field before the start, because the new activity has no
	 * other reference to it. A second call replaces the first callback. onBackPressed on a
	 * BindPhoneView reports to it and then finishes.
	 */
	public static void startBindPhone(Context ctx,IBindPhoneCallback callback) {
		Intent intent = new Intent(ctx, ManagementCenterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(ManagementCenterActivity.viewIdKey,
				LoginViewId.BIND_PHONE_VIEW_ID.getValue());
		intent.putExtra(ManagementCenterActivity.openForBindKey, true);
		ManagementCenterActivity.bindPhoneCallback = callback;
		ctx.startActivity(intent);
	}

	/**
	 * Navigation history; the top is the page on screen. Most ids in showViewById clear it first,
	 * so it usually holds one or two views.
	 */
	private Stack<BaseView> viewStack = new Stack<BaseView>();

	/**
	 * Reused for every non-web view placed in contentScroll.
	 */
	private FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);

	/**
	 * At most one dialog is held; showWaitingDialog cancels the previous one before building
	 * another.
	 */
	private Dialog waitingDialog = null;

	/**
	 * Receives onResult(false, null) when a real-name page is left. It is then set to null, so it
	 * fires once per page.
	 */
	public static CallbackHolder.BindResultCallback realNameCallback;// 实名认证回调

	/**
	 * Static, so they are shared across instances and outlive them. Each onCreate overwrites both
	 * from the intent, defaulting to false.
	 */
	public static boolean openedFromButton = false;
	public static boolean openedForBind = false;

	public static IBindPhoneCallback bindPhoneCallback = null;

	/**
	 * When false, onBackPressed ignores every request, including those from the back icons and
	 * popViewFromStackWithUpdatedContent.
	 */
	private boolean backEnabled = true;

	private LinearLayout webviewContent;
	private LinearLayout titleBar;
	private LinearLayout bottomBar;
	private TextView titleDesc;
	private Button step1Button;
	private Button step2Button;
	LinearLayout titleSteps;

	private Button menuAcctButton;
	private Button menuServButton;


	private LinearLayout menuItems;

	private LinearLayout menuDeal;

	private Button dealLastMonthButton;

	private Button dealCurrentMonthButton;

	private LinearLayout accountTitleShadow;

	private ScrollView contentScroll;

	ImageView backButton;
	ImageView bottomBackButton;
	ImageView titleCloseButton;
	ImageView bottomCloseButton;

	/**
	 * On API 28 and above, lets the window draw into the short-edge cutout and lays content out
	 * behind the system bars with stable insets. Older versions keep the defaults.
	 */
	private void setupDisplayCutout() {
		WindowManager.LayoutParams params = getWindow().getAttributes();

		if (Build.VERSION.SDK_INT >= 28){
			params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

			getWindow().setAttributes(params);

			View decorView = getWindow().getDecorView();
			int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			decorView.setSystemUiVisibility(option);
		}

	}

	/**
	 * Resolves each widget by resource name through ResUtil and registers this activity as the
	 * click listener. It must run after setContentView. It ends by showing currentViewId, so the
	 * intent extras have to be read before it.
	 */
	public void bindViews() {

		webviewContent = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(), "cmge_webview_content"));

		titleBar = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(), "slyx_title_bar"));

		bottomBar = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(), "slyx_bottom_bar"));

		titleDesc = (TextView) findViewById(ResUtil.getId(getBaseContext(), "slyx_title_desc"));

		titleSteps = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(), "slyx_title_steps"));

		step1Button = (Button) findViewById(ResUtil.getId(getBaseContext(), "slyx_step1"));

		step2Button = (Button) findViewById(ResUtil.getId(getBaseContext(), "slyx_step2"));

		accountTitleShadow = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(), "slyx_account_title_shadow"));

		menuItems = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(), "slyx_menu_items"));

		menuAcctButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "slyx_menu_acct"));
		menuAcctButton.setOnClickListener(this);

		menuServButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "slyx_menu_serv"));
		menuServButton.setOnClickListener(this);

		backButton = (ImageView) findViewById(ResUtil.getId(getBaseContext(), "slyx_back"));
		backButton.setOnClickListener(this);

		bottomBackButton = (ImageView) findViewById(ResUtil.getId(getBaseContext(), "slyx_bottom_back"));
		bottomBackButton.setOnClickListener(this);

		titleCloseButton = (ImageView) findViewById(ResUtil.getId(getBaseContext(), "slyx_title_close"));
		// The close icon starts hidden; showTitileCloseButton later swaps it with the back icon.
		titleCloseButton.setVisibility(View.GONE);
		titleCloseButton.setOnClickListener(this);

		bottomCloseButton = (ImageView) findViewById(ResUtil.getId(getBaseContext(), "slyx_bottom_close"));
		bottomCloseButton.setOnClickListener(this);


		menuDeal = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(), "slyx_menu_deal"));

		dealLastMonthButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "slyx_menu_deal_lastmonth"));
		dealLastMonthButton.setOnClickListener(this);

		dealCurrentMonthButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "slyx_menu_deal_currentmonth"));
		dealCurrentMonthButton.setOnClickListener(this);

		contentScroll = (ScrollView) findViewById(ResUtil.getId(getBaseContext(), "slyx_m_content"));

		showViewById(currentViewId);
	}

	/**
	 * Records viewId, then builds the page. Most ids clear the stack so the new page is its only
	 * entry. NET_ACCOUNT_MANAGEMENT pushes on top of whatever is there. BIND_PHONE leaves
	 * AccountManagementView underneath so back returns to it. WINXIN pushes nothing, and an
	 * unmatched id changes only currentViewId.
	 */
	public void showViewById(int viewId) {
		currentViewId = viewId;

		if (LoginViewId.MODIFY_VIEW_ID.getValue() == viewId) {
			viewStack.clear();
			// The modify page is prefilled with the username and password of the last stored
			// account.
			Account ua = AccountStore.getLastAccount(this);
			pushViewToStack(new ModifyAccountView(ManagementCenterActivity.this, ua.username, ua.password));
		} else if (LoginViewId.ACCOUNT_MANAGEMENT_VIEW_ID.getValue() == viewId) {
			viewStack.clear();
			pushViewToStack(new UserCenterView(this));
		} else if (LoginViewId.NET_ACCOUNT_MANAGEMENT_VIEW_ID.getValue() == viewId) {
			pushViewToStack(new AccountManagementView(this));
		} else if (LoginViewId.CUSTOMER_SERVICES_VIEW_ID.getValue() == viewId) {
			viewStack.clear();
			// Only a stored value starting with "http" (which includes "https") is loaded as a web
			// page. For example, a blank value or one starting with "tel" shows the native
			// CustomerServicesView instead.
			String bbsUrls = SdkExtPrefs.getStoredZ(getBaseContext()).trim();
			if (bbsUrls == null || bbsUrls.equals("") || !bbsUrls.startsWith("http")) {
				pushViewToStack(new CustomerServicesView(this));
			} else {
				pushViewToStack(new BBSView(this, SdkExtPrefs.getStoredZ(this),
						viewId));
			}
		} else if (LoginViewId.BIND_PHONE_VIEW_ID.getValue() == viewId) {
			viewStack.clear();
			pushViewToStack(new AccountManagementView(this));
			// When launched through startBindPhone, the session phone number picks the
			// constructor. A blank number gives the plain form; otherwise the number is passed in.
			if (openedForBind == true) {
				String phoneNumber = SessionPrefs.getSessionFieldD(
						getBaseContext()).trim();
				if (phoneNumber == null || "".equals(phoneNumber)) {
					pushViewToStack(new BindPhoneView(this));
				}else{
					pushViewToStack(new BindPhoneView(this,phoneNumber));
				}
			} else {
				pushViewToStack(new BindPhoneView(this));
			}
		} else if (LoginViewId.BBS_VIEW_ID.getValue() == viewId) {// 论坛
			viewStack.clear();
			pushViewToStack(new BBSView(this, SdkExtPrefs.getDanjiBbs(this),
					viewId));
		} else if (LoginViewId.MESSAGE_VIEW_ID.getValue() == viewId) {// 通知
			viewStack.clear();
			pushViewToStack(new BBSView(this, SdkExtPrefs.getMessageUrl(this),
					viewId));
		} else if (LoginViewId.WEIXIN_STORE_VIEW_ID.getValue() == viewId) {// 微信商店
			viewStack.clear();
			pushViewToStack(new BBSView(this, SdkExtPrefs.getWxstoreUrl(this),
					viewId));
		} else if (LoginViewId.NEW_VIEW_ID.getValue() == viewId) {
			viewStack.clear();
			pushViewToStack(new BBSView(this, SdkExtPrefs.getNewUrl(this),
					viewId));
		} else if (LoginViewId.USER_CENTRY_VIEW_ID.getValue() == viewId) {// 用户中心
			viewStack.clear();
			pushViewToStack(new BBSView(this, SdkExtPrefs
					.getUserCentryUrlAddress(this), viewId));
		} else if (LoginViewId.GAME_ZONE_VIEW_ID.getValue() == viewId) {// 游戏专区
			viewStack.clear();
			pushViewToStack(new BBSView(this, SdkExtPrefs
					.getGameZoneUrlAddress(this), viewId));
		} else if (LoginViewId.SERVICE_VIEW_ID.getValue() == viewId) {// 官方客服
			viewStack.clear();
			// Unlike CUSTOMER_SERVICES, the same stored value is loaded here as a web page with no
			// prefix check.
			pushViewToStack(new BBSView(this, SdkExtPrefs.getStoredZ(this) , viewId ));
		}  else if (LoginViewId.WINXIN_VIEW_ID.getValue() == viewId) {
			// 此处不显示任何页面
		} else if (LoginViewId.DEAL_VIEW_ID.getValue() == viewId) {/* 本月消费 */
			viewStack.clear();
			pushViewToStack(new PayDealView(this, 0));
		} else if (LoginViewId.DEALLAST_VIEW_ID.getValue() == viewId) {/* 上一月消费 */
			viewStack.clear();
			pushViewToStack(new PayDealView(this, 1));
		} else if (LoginViewId.WEIXIN_KEIFU_VIEW_ID.getValue() == viewId) {/* 微信客服 */
			viewStack.clear();
			pushViewToStack(new BBSView(this, SdkExtPrefs.getWxQrCodeUrl(this),
					viewId));
		} else if (LoginViewId.QRCODE_LOGIN_COMFIRM_VIEW_ID.getValue() == viewId) {
			viewStack.clear();
			// The scan result comes from onCreate's intent extra and may be null.
			pushViewToStack(new QrCodeLoginconfirmView(this, qrcodeScanResult));
		} else if (LoginViewId.REALNAME_VIEW_ID.getValue() == viewId) {
			viewStack.clear();

			pushViewToStack(new BBSView(this, SdkExtPrefs.getRealnameUrl(this),
					viewId));

		} else if (LoginViewId.CHARGE_REALNAME_VIEW_ID.getValue() == viewId) {
			viewStack.clear();
			pushViewToStack(new BBSView(this, SdkExtPrefs
					.getChargeRealnameUrl(this), viewId));
		} else if (LoginViewId.USER_PROTOCOL_VIEW_ID.getValue() == viewId) {
			viewStack.clear();
			pushViewToStack(new TermsView(this));
		} else if (LoginViewId.PRIVATE_PROTOCOL_VIEW_ID.getValue() == viewId) {
			viewStack.clear();
			pushViewToStack(new TermsView(this, TermsView.UrlType.USR_PRIVATE_URL));
		} else if (LoginViewId.CHILD_RULE_VIEW_ID.getValue() == viewId) {
			viewStack.clear();
			pushViewToStack(new TermsView(this, TermsView.UrlType.CHILD_RULE_URL));
		} else if (LoginViewId.RED_PAPER_VIEW_ID.getValue() == viewId) {
			viewStack.clear();
			pushViewToStack(new BBSView(this, SdkExtPrefs.getRedpaperUrl(this), viewId));
		} else if (LoginViewId.AFTER_PAY_VIEW_ID.getValue() == viewId) {
			/**
			 * 支付完成，判断是否有页面，有就显示，没有就finish
			 */
			viewStack.clear();
			// The URL is read from the current intent on each call rather than kept in a field.
			// With none, the activity finishes with an empty stack.
			String afterPayUrl = getIntent().getStringExtra(afterPayUrlKey);

			if (TextUtils.isEmpty(afterPayUrl)) {
				finish();
			} else {
				pushViewToStack(new BBSView(this, afterPayUrl, viewId));
			}
		}
	}

	public void highlightAccountTitle(boolean highlighted) {
		accountTitleShadow.setBackgroundColor(0xFFF5F4ED);
	}

	/**
	 * Stores the flag consulted by onBackPressed. Both branches hide the close and back icons.
	 */
	public void setBackEnabled(boolean flag) {
		if (false == flag){
			titleCloseButton.setVisibility(View.GONE);
			backButton.setVisibility(View.GONE);
			backEnabled = false;
		}else{
			titleCloseButton.setVisibility(View.GONE);
			backButton.setVisibility(View.GONE);
			backEnabled = true;
		}

	}

	@Override
	public void cancelWaitingDialog() {
		if (waitingDialog != null) {
			if (waitingDialog.isShowing()) {
				waitingDialog.dismiss();
			}
		}
		waitingDialog = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with request code 298801 are forwarded to the top view when it is a BBSView.
		// Other codes and other top views are ignored here.
		if (298801 == requestCode) {
			if (viewStack.peek() instanceof BBSView) {
				((BBSView) viewStack.peek()).onActivityResult(requestCode,
						resultCode, data);
			}
		}
	}

	/**
	 * Pops and shows the new top. When the stack runs empty, the activity closes through the
	 * default back handling. The floating controller is re-shown first unless the launch came from
	 * the button.
	 */
	private void navigateBack() {
		popViewFromStack();
		if (viewStack.size() > 0) {
			updateContent(viewStack.peek());
		} else {
			if (!openedFromButton) {
				CmgeSdkManager.getInstance().showDragonController(this,300, 300);// 重新弹出悬浮窗
			}
			super.onBackPressed();
		}
	}

	/**
	 * The alert's only button just dismisses it, and the current page stays on screen. This is how
	 * a mandatory real-name page is kept open.
	 */
	private void showRealNameCloseWarning(){
		String msg = StringResUtil.getString(this,
				ResUtil.getStringId(this, "slyx_real_name_webview_close_limit"));
		new AlertDialog.Builder(this,
				android.R.style.Theme_Material_Light_Dialog_Alert)
				.setTitle("温馨提示").setMessage(msg)
				.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {}
				}).show();
	}

	@Override
	public void onBackPressed() {
		if (backEnabled) {
			// Locks on the activity, the same monitor pushViewToStack uses, so stack changes from
			// these two paths do not interleave.
			synchronized (this) {
				if (viewStack.size() > 0) {
					// This check comes before the general BBSView case, so a real-name page with a
					// callback skips web history. A MUST switch only warns and stays; any other
					// value reports false and finishes. Without a callback, the page falls to the
					// general BBSView branch below.
					if (viewStack.peek() instanceof BBSView && realNameCallback != null && (LoginViewId.REALNAME_VIEW_ID.getValue() == currentViewId || LoginViewId.CHARGE_REALNAME_VIEW_ID.getValue() == currentViewId)) {

						RealNameSwitch mRealNameSwitch = new RealNameSwitch();
						mRealNameSwitch.loadFromPrefs(ManagementCenterActivity.this);
						if(RealNameSwitch.RealNameType.MUST == mRealNameSwitch.getRealNameType2()){
							showRealNameCloseWarning();
							return;
						}

						CmgeSdkManager.getInstance().showDragonController(
								ManagementCenterActivity.this, 300, 300);// 重新弹出悬浮窗
						realNameCallback.onResult(false, null);
						realNameCallback = null;
						finish();
						return;
					} else if (viewStack.peek() instanceof BindPhoneView) {
						if (openedForBind == true) {
							String accessId = SessionPrefs
									.getSessionFieldH(getBaseContext());
							String token = SessionPrefs.getSessionToken(
									getBaseContext()).trim();
							String phoneNumber = SessionPrefs
									.getSessionFieldD(getBaseContext()).trim();
							
							if(bindPhoneCallback == null){
								return;
							}
							
							if (phoneNumber == null || "".equals(phoneNumber)) {
								bindPhoneCallback.callback(-1, accessId, token,
										"");
							} else {
								bindPhoneCallback.callback(-2, accessId, token,
										phoneNumber);
							}
							finish();
							return;
						}
					} else if (viewStack.peek() instanceof BBSView) {
						// Web history is used first. Only when the page cannot go back does the
						// view id decide: the BBS page closes the activity, real-name pages report
						// false if a callback exists and otherwise stay, and any other page is
						// detached and popped.
						BBSView webView = (BBSView) viewStack.peek();

						try{
							if (webView.webView != null && webView.webView.canGoBack()) {
								webView.webView.goBack();
								return;
							} else if (LoginViewId.BBS_VIEW_ID.getValue() == currentViewId) {
								CmgeSdkManager.getInstance().showDragonController(
										ManagementCenterActivity.this, 300, 300);// 重新弹出悬浮窗
								finish();
								return;
							} else if(LoginViewId.REALNAME_VIEW_ID.getValue() == currentViewId || LoginViewId.CHARGE_REALNAME_VIEW_ID.getValue() == currentViewId){
								if(realNameCallback != null){
									realNameCallback.onResult(false, null);
									realNameCallback = null;
									finish();
								}
								return;
							} else {
								// The web container is emptied and hidden before the pop, so a
								// native view beneath becomes visible. If the new top is another
								// BBSView, updateContent re-attaches it.
								webviewContent.setVisibility(View.GONE);
								webviewContent.removeAllViews();
								contentScroll.setVisibility(View.VISIBLE);
								navigateBack();
								return;
							}

						}catch (Exception e){
							e.printStackTrace();
							// Any failure while inspecting the web view falls back to a plain pop.
							navigateBack();
							return;
						}


					}  else if (viewStack.peek() instanceof PayDealView) {
						// Back from a payment-record page does not pop; it replaces the whole
						// stack with AccountManagementView.
						viewStack.clear();
						pushViewToStack(new AccountManagementView(this));
						return;
					}

				}
				// Reached for an empty stack, a BindPhoneView not opened for binding, and any view
				// type not handled above.
				navigateBack();
			}
		}
	}

	@Override
	public void onClick(View v) {

		int vId = v.getId();

		/* 隐藏软键盘 */
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}

		if (vId == ResUtil.getId(this.getBaseContext(), "slyx_back")) {
			onBackPressed();
		} else if (vId == ResUtil.getId(this.getBaseContext(), "slyx_bottom_back")) {
			onBackPressed();
		} else if (vId == ResUtil.getId(this.getBaseContext(), "slyx_menu_acct")) {
			showViewById(LoginViewId.ACCOUNT_MANAGEMENT_VIEW_ID.getValue());
		} else if (vId == ResUtil.getId(this.getBaseContext(), "slyx_menu_serv")) {
			showViewById(LoginViewId.CUSTOMER_SERVICES_VIEW_ID.getValue());
		}else if (vId == ResUtil.getId(this.getBaseContext(), "slyx_menu_deal_currentmonth")) {
			showViewById(LoginViewId.DEAL_VIEW_ID
					.getValue());
		}else if(vId == ResUtil.getId(this.getBaseContext(), "slyx_menu_deal_lastmonth")){
			showViewById(LoginViewId.DEALLAST_VIEW_ID
					.getValue());
		}else if (vId == ResUtil.getId(this.getBaseContext(), "slyx_title_close")) {
			try {
				// Acts only when the top is a BBSView. On a real-name page with a callback, a MUST
				// switch steps back in the page's history or warns when there is none; other
				// switch values report false and finish. Any other web page is popped as on back.
				if (viewStack.peek() instanceof BBSView) {
					BBSView webView = (BBSView) viewStack.peek();
					if(realNameCallback != null && (LoginViewId.REALNAME_VIEW_ID.getValue() == currentViewId || LoginViewId.CHARGE_REALNAME_VIEW_ID.getValue() == currentViewId)){
						RealNameSwitch mRealNameSwitch = new RealNameSwitch();
						mRealNameSwitch.loadFromPrefs(ManagementCenterActivity.this);
						if(RealNameSwitch.RealNameType.MUST == mRealNameSwitch.getRealNameType2()){
							if(webView.canGoBack()) {
							    webView.goBack();
                            }else {
                                showRealNameCloseWarning();
                            }

						}else{
							CmgeSdkManager.getInstance().showDragonController(
									ManagementCenterActivity.this, 300, 300);// 重新弹出悬浮窗
							realNameCallback.onResult(false, null);
							realNameCallback = null;
							finish();
						}
					}else{
						navigateBack();
					}
				}
			} catch (Exception e) {
				// Reached, for example, when the stack is empty and peek throws
				// EmptyStackException; the click is then ignored.
				e.printStackTrace();
			}
		} else if (vId == ResUtil.getId(this.getBaseContext(), "slyx_bottom_close")) {
			try{
				// The bottom close icon finishes the activity only on the red-paper web page;
				// elsewhere it does nothing.
				if (viewStack.peek() instanceof BBSView && LoginViewId.RED_PAPER_VIEW_ID.getValue() == currentViewId) {
					ManagementCenterActivity.this.finish();
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to precede setContentView. The extras must be read before
		// bindViews, because bindViews shows currentViewId.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(ResUtil.getLayoutId(getBaseContext(), "slyx_management_center_activity"));

		setupDisplayCutout();


		if(null !=getIntent()) {
			currentViewId = getIntent().getIntExtra(
					ManagementCenterActivity.viewIdKey,
					LoginViewId.ACCOUNT_MANAGEMENT_VIEW_ID.getValue());

			openedFromButton = getIntent().getBooleanExtra(
					ManagementCenterActivity.openSourceKey, false);

			openedForBind = getIntent().getBooleanExtra(
					ManagementCenterActivity.openForBindKey, false);

			qrcodeScanResult = getIntent().getStringExtra(
					ManagementCenterActivity.qrcodeScanResultKey);

			Logger2.log("ManagementCenterActivity Opened with viewid="
					+ currentViewId + " isOpenedFromButton="+openedFromButton + " isOpenedForBindPhone="+openedForBind);

		}

		bindViews();

		// The keyboard resizer is attached for every starting page except the two real-name pages.
		if (currentViewId != LoginViewId.REALNAME_VIEW_ID.getValue()
				&& currentViewId != LoginViewId.CHARGE_REALNAME_VIEW_ID
						.getValue()) {
			SoftKeyboardResizer.attach(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void popViewFromStack() {
		if (viewStack.size() > 0) {
			viewStack.pop();
		}
	}

	@Override
	public void popViewFromStackWithUpdatedContent() {
		onBackPressed();
	}

	@Override
	public synchronized void pushViewToStack(BaseView view) {
		viewStack.push(view);
		updateContent(view);
	}

	@Override
	public void setTitleDesc(int visibility, String desc) {
		titleDesc.setVisibility(visibility);
		if (desc != null) {
			titleDesc.setText(desc);
		}
	}

	@Override
	public void setTitleStep1Content(String content) {
		step1Button.setText(content);
	}

	@Override
	public void setTitleStep2Content(String content) {
		step2Button.setText(content);
	}

	@Override
	public void showBottomBar(boolean visible) {
		if (visible == true) {
			if (bottomBar != null) {
				bottomBar.setVisibility(View.VISIBLE);
			}
		} else {
			if (bottomBar != null) {
				bottomBar.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void showLogoBar(int visibility) {

	}

	@Override
	public void showMenuDeal(int visibility, int step) {

		menuDeal.setVisibility(visibility);

		if (step == 1) {
			dealLastMonthButton.setSelected(false);
			dealCurrentMonthButton.setSelected(true);
		} else if (step == 2) {
			dealLastMonthButton.setSelected(true);
			dealCurrentMonthButton.setSelected(false);
		}

	}

	@Override
	public void showMenuItems(int visibility, int step) {
		// Step 1 selects the account tab and step 2 the service tab; other steps keep the current
		// selection.
		menuItems.setVisibility(visibility);
		if (step == 1) {
			menuAcctButton.setSelected(true);
			menuServButton.setSelected(false);
		} else if (step == 2) {
			menuAcctButton.setSelected(false);
			menuServButton.setSelected(true);
		}
	}

	@Override
	public void showTitileCloseButton(boolean visibly) {
		if(true == visibly) {
			titleCloseButton.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.GONE);
		}else{
			titleCloseButton.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void showTitleBar(boolean visible) {
		if (visible == true) {
			if (titleBar != null) {
				titleBar.setVisibility(View.VISIBLE);
			}
		} else {
			if (titleBar != null) {
				titleBar.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void showTitleSteps(int visibility, int step) {
		// Step 1 selects the first step button and step 2 the second; other values only change
		// visibility.
		titleSteps.setVisibility(visibility);
		if (step == 1) {
			step1Button.setSelected(true);
			step2Button.setSelected(false);
		} else if (step == 2) {
			step1Button.setSelected(false);
			step2Button.setSelected(true);
		}
	}

	@Override
	public void showToastMsg(final String message) {
		// Posts to the UI thread, so views may call it from background work.
		ManagementCenterActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ManagementCenterActivity.this, message,
						Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void showWaitingDialog() {
		cancelWaitingDialog();

		LayoutInflater inflater = LayoutInflater
				.from(ManagementCenterActivity.this.getBaseContext());
		View view = inflater.inflate(
				ResUtil.getLayoutId(getBaseContext(), "slyx_waiting_dialog"),
				null);
		LinearLayout layout = (LinearLayout) view
				.findViewById(ResUtil.getId(getBaseContext(), "slyx_waiting_dialog_layout"));
		ImageView imageView = (ImageView) view
				.findViewById(ResUtil.getId(getBaseContext(), "slyx_waiting_img"));

		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				ManagementCenterActivity.this,
				ResUtil.getAnimId(this.getBaseContext(), "slyx_waiting_anim"));
		// The image animation starts before the dialog is shown, so it is already running when the
		// dialog appears.
		imageView.startAnimation(hyperspaceJumpAnimation);

		waitingDialog = new Dialog(
				ManagementCenterActivity.this,
				ResUtil.getStyleId(this.getBaseContext(),
						"slyx_waiting_dialog"));

		waitingDialog.setCanceledOnTouchOutside(false);

		waitingDialog.setContentView(layout,
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));

		waitingDialog.setCancelable(true);

		waitingDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (viewStack.size() > 0) {
							ManagementCenterActivity.this
									.showToastMsg(StringResUtil
											.getString(getBaseContext(),
													ResUtil.getStringId(
															getBaseContext(),
															"slyx_operate_cancelled")));
							viewStack.peek().onShown(true);
						}
					}
				});
		waitingDialog.show();
	}

	/**
	 * Exactly one of the two containers is left visible after each call.
	 */
	public void updateContent(View view) {
		if (view instanceof BBSView) {
			// Only one web view is ever attached. When view is not already that child, the
			// container is emptied and view is attached in its place.
			if (webviewContent.getChildCount() <= 0 || webviewContent.getChildAt(0) != view) {
				webviewContent.removeAllViews();
				LinearLayout.LayoutParams llLayLayoutParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				webviewContent.addView((View) view, llLayLayoutParams);
			}
			webviewContent.setVisibility(View.VISIBLE);
			// The scroll area is emptied so a native view does not stay attached behind the web
			// page.
			contentScroll.removeAllViews();
			contentScroll.setVisibility(View.GONE);
		} else {
			contentScroll.setVisibility(View.VISIBLE);
			webviewContent.setVisibility(View.GONE);
			// A ScrollView accepts only one direct child and throws on a second, so the old view
			// must be removed before the new one is added.
			contentScroll.removeAllViews();
			contentScroll.addView((View) view, contentLayoutParams);
		}
	}
}
