/*
 * Hosts the SDK's account, customer-service, payment-record, web and phone-binding panels inside
 * one full-screen activity, keeping them on a stack of BaseView objects. Callers start it with a
 * view id in the intent, and openAccountManagement and openBindPhone build such intents. onCreate
 * reads the extras, then initViews binds the frame widgets and calls showView, which usually
 * clears the stack and pushes one or two panels. pushViewToStack and navigateBack both show a
 * panel through updateContent, which puts web panels in the web container and all others in the
 * scroll view. Back handling depends on the top panel, the current viewId, and static flags and
 * callbacks shared with callers.
 */
package com.peldevik.sdk.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import com.peldevik.sdk.login.views.UserCenterView;
import com.peldevik.sdk.utils.ResUtil;

import java.util.Stack;

public class ServerCenterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra keys read in onCreate: the panel to open, whether the activity came from the
	 * account-management entry, whether it was opened for phone binding, and a QR scan result for
	 * the QR login confirmation panel.
	 */
	public static final String EXTRA_VIEW_ID = "mc_view_id";
	public static final String EXTRA_OPEN_SOURCE = "mc_open_source";
	public static final String EXTRA_OPEN_FOR_BIND = "mc_open_for_bind";
	public static final String EXTRA_QRCODE_SCAN_RESULT = "qrcode_scan_result";
	/**外界设置，本Activity关闭实名认证页面时回调*/
	public static CallbackHolder.BindResultCallback closeCallback;
	/**
	 * These static flags are overwritten from intent extras in each onCreate and default to false
	 * when an extra is absent. openedFromButton stops the floating controller from showing when
	 * the last panel closes, and openedForBind changes how the bind panel is built and how back
	 * leaves it.
	 */
	public static boolean openedFromButton = false;
	public static boolean openedForBind = false;
	/**
	 * Stored by openBindPhone before the activity starts, and invoked from onBackPressed when a
	 * bind panel opened for binding is left.
	 */
	public static IBindPhoneCallback bindPhoneCallback = null;
	/**
	 * Marks the open source as true, so closing the last panel does not show the floating
	 * controller again.
	 */
	public static void openAccountManagement(Context context) {
		Intent intent = new Intent(context, ServerCenterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_VIEW_ID, LoginViewId.ACCOUNT_MANAGEMENT_VIEW_ID.getValue());
		intent.putExtra(EXTRA_OPEN_SOURCE, true);
		context.startActivity(intent);
	}

	/**
	 * Sets openedForBind through the extra, so showView may prefill the session phone and back
	 * reports through callback before finishing.
	 */
	public static void openBindPhone(Context context, IBindPhoneCallback callback) {
		Intent intent = new Intent(context, ServerCenterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_VIEW_ID, LoginViewId.BIND_PHONE_VIEW_ID.getValue());
		intent.putExtra(EXTRA_OPEN_FOR_BIND, true);
		bindPhoneCallback = callback;
		context.startActivity(intent);
	}

	private Button dealCurrentMonthButton;
	private Button dealLastMonthButton;
	private LinearLayout menuDeal;
	private LinearLayout menuItems;
	private Button menuAccount;
	private Button menuService;
	private LinearLayout accountTitleShadow;
	private LinearLayout titleBar;
	private LinearLayout bottomBar;
	private TextView titleDesc;
	private LinearLayout titleSteps;
	private Button titleStep1;
	private Button titleStep2;
	ImageView backButton;
	ImageView bottomBackButton;
	ImageView titleCloseButton;
	ImageView bottomCloseButton;
	private LinearLayout webviewContent;
	private ScrollView contentScroll;
	public String scanResult ="";
	/**
	 * Has no effect below API 28, where the cutout mode field does not exist.
	 */
	private void enableCutoutDisplay() {
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		if (Build.VERSION.SDK_INT >= 28) {
			// 设置允许页面延伸到刘海区域
			layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(layoutParams);
			// 设置全屏显示参数
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}
	}

	/** 点击返回时, 标记打开的是哪一项 . */
	private int viewId = LoginViewId.ACCOUNT_MANAGEMENT_VIEW_ID.getValue();
	/** 用于保存显示的视图. */
	private Stack<BaseView> viewStack = new Stack<BaseView>();
	/** 内容区布局参数. */
	private android.widget.FrameLayout.LayoutParams contentParams = new android.widget.FrameLayout.LayoutParams(-1, -1);
	/**
	 * Holds at most one waiting dialog. cancelWaitingDialog resets it to null, and
	 * showWaitingDialog replaces it.
	 */
	private Dialog waitingDialog = null;

	/**
	 * Drops the top panel and shows the one beneath it. viewId is not changed here, so it still
	 * names the panel last opened through showView. When nothing remains, the floating controller
	 * is shown unless openedFromButton is set, and the default back handling closes the activity.
	 */
	private void navigateBack() {
		popViewFromStack();

		if (viewStack.size() > 0) {
			updateContent(viewStack.peek());
		} else {
			if (!openedFromButton) {
				CmgeSdkManager.getInstance().showDragonController(this, 300, 300);
			}
			super.onBackPressed();
		}

	}

	/**
	 *  初始化各个模块视图
	 */
	public void initViews() {
		//初始化页面框架布局
		//主体内容部分
		webviewContent =(LinearLayout)findViewById(ResUtil.getId(getBaseContext(), "cmge_webview_content"));
		//标题部分
		titleBar = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(), "slyx_title_bar"));
		//底部部分
		bottomBar = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(), "slyx_bottom_bar"));

		//1.标题描述文字
		titleDesc = (TextView) findViewById(ResUtil.getId(getBaseContext(), "slyx_title_desc"));

		//2.中间 控件
		titleSteps = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(), "slyx_title_steps"));
		titleStep1 = (Button) findViewById(ResUtil.getId(getBaseContext(), "slyx_step1"));
		titleStep2 = (Button) findViewById(ResUtil.getId(getBaseContext(), "slyx_step2"));

		//3.阴影部分
		accountTitleShadow = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(), "slyx_account_title_shadow"));

		//4.菜单部分
		menuItems = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(), "slyx_menu_items"));
		menuAccount = (Button) findViewById(ResUtil.getId(getBaseContext(), "slyx_menu_acct"));
		menuAccount.setOnClickListener(this);
		menuService = (Button) findViewById(ResUtil.getId(getBaseContext(), "slyx_menu_serv"));
		menuService.setOnClickListener(this);

		//5.返回部分
		backButton = (ImageView) findViewById(ResUtil.getId(getBaseContext(), "slyx_back"));
		backButton.setOnClickListener(this);
		bottomBackButton = (ImageView) findViewById(ResUtil.getId(getBaseContext(), "slyx_bottom_back"));
		bottomBackButton.setOnClickListener(this);

		//6.关闭按钮部分
		titleCloseButton = (ImageView) findViewById(ResUtil.getId(getBaseContext(), "slyx_title_close"));
		// The title close button starts hidden; showTitileCloseButton later swaps it with the back
		// button.
		titleCloseButton.setVisibility(View.GONE);
		titleCloseButton.setOnClickListener(this);
		bottomCloseButton = (ImageView) findViewById(ResUtil.getId(getBaseContext(), "slyx_bottom_close"));
		bottomCloseButton.setOnClickListener(this);

		//消费记录按钮
		menuDeal = (LinearLayout)findViewById(ResUtil.getId(getBaseContext(),"slyx_menu_deal"));
		dealLastMonthButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "slyx_menu_deal_lastmonth"));
		dealLastMonthButton.setOnClickListener(this);
		dealCurrentMonthButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "slyx_menu_deal_currentmonth"));
		dealCurrentMonthButton.setOnClickListener(this);

		// 将主页显示在内容区.
		contentScroll= (ScrollView) findViewById(ResUtil.getId(getBaseContext(), "slyx_m_content"));
		// Must come after every widget lookup, because the pushed panel is placed through
		// updateContent into contentScroll or webviewContent.
		showView(viewId);

	}

	/**
	 * 切换视图.
	 * 
	 * @param viewId 视图ID
	 * 
	 */
	public void showView(int viewId) {		
		// viewId is recorded before any branch runs. So an id that matches no branch, or
		// WINXIN_VIEW_ID, which changes nothing, still becomes the current id that onBackPressed
		// and onClick check.
		this.viewId = viewId;		
		if (LoginViewId.MODIFY_VIEW_ID.getValue() == viewId) {
			viewStack.clear();
			Account acc = AccountStore.getLastAccount(this);
			this.pushViewToStack(new ModifyAccountView(this, acc.username, acc.password));
		} else if (LoginViewId.ACCOUNT_MANAGEMENT_VIEW_ID.getValue() == viewId) {
			viewStack.clear();
			this.pushViewToStack(new UserCenterView(this));
		} else if (LoginViewId.NET_ACCOUNT_MANAGEMENT_VIEW_ID.getValue() == viewId) {
			// Unlike most branches, this one does not clear the stack, so the panel is pushed on
			// top of the current one and back returns to it.
			this.pushViewToStack(new AccountManagementView(this));
		} else if (LoginViewId.CUSTOMER_SERVICES_VIEW_ID.getValue() == viewId) {
			viewStack.clear();
			String serviceCenterUrl = SdkExtPrefs.getStoredZ(getBaseContext()).trim();
			// Only a stored value beginning with http opens the web panel; an empty or other value
			// falls back to the native customer-services panel.
			if(serviceCenterUrl == null|| serviceCenterUrl.equals("")||!serviceCenterUrl.startsWith("http")){
				this.pushViewToStack(new CustomerServicesView(this));
			}else {
				this.pushViewToStack(new BBSView(this, SdkExtPrefs.getStoredZ(this), viewId));
			}

		} else if (LoginViewId.BIND_PHONE_VIEW_ID.getValue() == viewId) {
			viewStack.clear();
			// The account-management panel is pushed first so that it sits under the bind panel
			// and is shown again after a plain back.
			this.pushViewToStack(new AccountManagementView(this));
			if (openedForBind) {
				String phone = SessionPrefs.getSessionFieldD(getBaseContext()).trim();
				// When opened for binding and a session phone is stored, the bind panel is created
				// with that number; otherwise it is created without one.
				if (phone!=null&&!"".equals(phone)) {
					this.pushViewToStack(new BindPhoneView(this, phone));
				}else{
					this.pushViewToStack(new BindPhoneView(this));
				}
			} else {
				this.pushViewToStack(new BindPhoneView(this));
			}
		} else if (LoginViewId.BBS_VIEW_ID.getValue() == viewId) {
			viewStack.clear();
            this.pushViewToStack(new BBSView(this, SdkExtPrefs.getDanjiBbs(this), viewId));
		} else if (LoginViewId.MESSAGE_VIEW_ID.getValue() == viewId) {
			viewStack.clear();
			this.pushViewToStack(new BBSView(this, SdkExtPrefs.getMessageUrl(this), viewId));
		}else if (LoginViewId.WEIXIN_STORE_VIEW_ID.getValue() == viewId) {
			viewStack.clear();
			this.pushViewToStack(new BBSView(this, SdkExtPrefs.getWxstoreUrl(this), viewId));
		}else if (LoginViewId.NEW_VIEW_ID.getValue() == viewId) {
			viewStack.clear();
			this.pushViewToStack(new BBSView(this, SdkExtPrefs.getNewUrl(this), viewId));
		}else if (LoginViewId.USER_CENTRY_VIEW_ID.getValue() == viewId) {
			viewStack.clear();
			this.pushViewToStack(new BBSView(this, SdkExtPrefs.getUserCentryUrlAddress(this), viewId));
		}else if (LoginViewId.GAME_ZONE_VIEW_ID.getValue() == viewId) {
			viewStack.clear();
			this.pushViewToStack(new BBSView(this, SdkExtPrefs.getGameZoneUrlAddress(this), viewId));
		}else if (LoginViewId.SERVICE_VIEW_ID.getValue() == viewId) {
			viewStack.clear();
			this.pushViewToStack(new BBSView(this, SdkExtPrefs.getStoredZ(this), viewId));
		}else if (LoginViewId.WINXIN_VIEW_ID.getValue() == viewId) {
			// 不切换视图
		} else if (LoginViewId.DEAL_VIEW_ID.getValue() == viewId) {
			viewStack.clear();
			// PayDealView gets 0 here and 1 for DEALLAST_VIEW_ID; onClick maps the current-month
			// button to this id and the last-month button to the other.
			this.pushViewToStack(new PayDealView(this,0));
		} else if (LoginViewId.DEALLAST_VIEW_ID.getValue() == viewId) {
			viewStack.clear();
			this.pushViewToStack(new PayDealView(this,1));
		}else if (LoginViewId.WEIXIN_KEIFU_VIEW_ID.getValue() == viewId) {
            viewStack.clear();
             this.pushViewToStack(new BBSView(this, SdkExtPrefs.getWxQrCodeUrl(this), viewId));
        }else if (LoginViewId.QRCODE_LOGIN_COMFIRM_VIEW_ID.getValue() == viewId) {
			viewStack.clear();
			// scanResult comes from the intent in onCreate and is null when that extra was not
			// supplied.
			this.pushViewToStack(new QrCodeLoginconfirmView(this, scanResult));
		}else if (LoginViewId.REALNAME_VIEW_ID.getValue() == viewId) {
			viewStack.clear();
			this.pushViewToStack(new BBSView(this, SdkExtPrefs.getRealnameUrl(this), viewId));
		}else if (LoginViewId.CHARGE_REALNAME_VIEW_ID.getValue() == viewId) {
			viewStack.clear();
			this.pushViewToStack(new BBSView(this, SdkExtPrefs.getChargeRealnameUrl(this), viewId));
		}


	}
	public void tintAccountTitleShadow(boolean green) {
		accountTitleShadow.setBackgroundColor(0xFFF5F4ED);
	}
	@Override
	public void cancelWaitingDialog() {
		if (waitingDialog != null && waitingDialog.isShowing()) {
			waitingDialog.dismiss();
		}
		waitingDialog = null;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for request code 298801 are handled, and only when the top panel is a web
		// panel, which receives them unchanged.
		if (298801 == requestCode) {
			if (viewStack.peek() instanceof BBSView) {
				((BBSView) viewStack.peek()).onActivityResult(requestCode, resultCode, data);
			}
		}
	}


	/**
	 * The outcome depends on the top panel. A bind panel opened for binding reports and finishes,
	 * and a web panel first walks back its page history. A payment-record panel returns to account
	 * management, and anything else falls through to navigateBack.
	 */
	@Override
	public void onBackPressed() {
		// 为绑定手机打开的绑定手机界面，返回时回调绑定结果并关闭
		synchronized (this) {

			if (viewStack.size() > 0) {
				if (viewStack.peek() instanceof BindPhoneView && openedForBind) {
					String from = SessionPrefs.getSessionFieldH(getBaseContext());
					String suid = SessionPrefs.getSessionToken(getBaseContext()).trim();
					String phone = SessionPrefs.getSessionFieldD(getBaseContext()).trim();
					// Without a registered callback, back does nothing here and the activity stays
					// open.
					if (null == bindPhoneCallback) {
						return;
					}
					// Reports code -2 with the stored phone when the session holds a phone, or -1
					// with an empty phone when it does not.
					if (phone != null && !"".equals(phone)) {
						bindPhoneCallback.callback(-2, from, suid, phone);
					}else {
						bindPhoneCallback.callback(-1,from, suid,"");
					}

					finish();
					return;
				} else if (viewStack.peek() instanceof BBSView) {
					BBSView bbs = (BBSView) viewStack.peek();
					try {
						// A web panel with history takes the back press by loading the previous
						// page; the panel itself closes only when there is no history.
						if (null != bbs.webView && bbs.webView.canGoBack()) {
							bbs.webView.goBack();
							return;
						} else {
							//退出service显示悬浮按钮
							if (LoginViewId.BBS_VIEW_ID.getValue() == viewId){
								CmgeSdkManager.getInstance().showDragonController(this, 300, 300);
								finish();
								return;
							}
							//如果是实名认证，改成点击关闭finish这个Activity
							if (LoginViewId.REALNAME_VIEW_ID.getValue() == viewId || LoginViewId.CHARGE_REALNAME_VIEW_ID.getValue() == viewId) {
								if (null != closeCallback) {
									closeCallback.onResult(false, null);
									closeCallback = null;
									finish();
								}
								return;
							}
							// navigate back to the last item
							webviewContent.setVisibility(View.GONE);
							webviewContent.removeAllViews();
							contentScroll.setVisibility(View.VISIBLE);
							navigateBack();						
							return;
						}

					} catch (Exception e) {
						e.printStackTrace();
						navigateBack();
						return;
					}
				} else if (viewStack.peek() instanceof PayDealView) {
					// Back from a payment-record panel replaces the whole stack with the
					// account-management panel instead of popping.
					viewStack.clear();
					pushViewToStack(new AccountManagementView(this));
					return;
				}
			}
			navigateBack();

		}

	}
	@Override
	public void onClick(View v) {
		int resId = v.getId();
		// The soft keyboard is hidden before any click is handled, so switching panels does not
		// leave it open.
		InputMethodManager inputManage = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputManage.isActive()) {
			inputManage.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
		if (resId == ResUtil.getId(getBaseContext(), "slyx_back")) {
			onBackPressed();
		}else if (resId == ResUtil.getId(getBaseContext(), "slyx_bottom_back")) {
			onBackPressed();
		} else if (resId == ResUtil.getId(getBaseContext(), "slyx_menu_acct")) {
			showView(LoginViewId.ACCOUNT_MANAGEMENT_VIEW_ID.getValue());
		} else if (resId == ResUtil.getId(getBaseContext(), "slyx_menu_serv")) {
			showView(LoginViewId.CUSTOMER_SERVICES_VIEW_ID.getValue());
		} else if (resId == ResUtil.getId(getBaseContext(), "slyx_menu_deal_currentmonth")) {
			showView(LoginViewId.DEAL_VIEW_ID.getValue());
		} else if (resId == ResUtil.getId(getBaseContext(), "slyx_menu_deal_lastmonth")) {
			showView(LoginViewId.DEALLAST_VIEW_ID.getValue());
		}else if (resId == ResUtil.getId(getBaseContext(), "slyx_title_close")) {
			try{
				// Acts only over a web panel. On the real-name panel with closeCallback set, it
				// shows the floating controller, reports false once and finishes; otherwise it
				// pops like back. An empty stack makes peek throw, and the catch absorbs that.
				if (viewStack.peek() instanceof BBSView) {
					if(null != closeCallback && LoginViewId.REALNAME_VIEW_ID.getValue() == viewId){
						CmgeSdkManager.getInstance().showDragonController(this, 300, 300);
						closeCallback.onResult(false, null);
						closeCallback = null;
						finish();
					}else{
						navigateBack();
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}            
		} else if (resId == ResUtil.getId(getBaseContext(), "slyx_bottom_close")) {
			try{
				if (viewStack.peek()instanceof BBSView) {

				}
			}catch (Exception e){
				e.printStackTrace();
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, which follows below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_FULLSCREEN, 
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(ResUtil.getLayoutId(getBaseContext(), "slyx_management_center_activity"));
		//开启刘海屏适配
		enableCutoutDisplay();
		// Extras are read before initViews because initViews calls showView with viewId, and the
		// QR branch uses scanResult.
		if (null!=getIntent()) {
			viewId = getIntent().getIntExtra(EXTRA_VIEW_ID, LoginViewId.ACCOUNT_MANAGEMENT_VIEW_ID.getValue());
			openedFromButton = getIntent().getBooleanExtra(EXTRA_OPEN_SOURCE, false);
			openedForBind = getIntent().getBooleanExtra(EXTRA_OPEN_FOR_BIND, false);
			scanResult = getIntent().getStringExtra(EXTRA_QRCODE_SCAN_RESULT);
			Logger2.log("ManagementCenterActivity Opened with viewid=" + viewId + 
				" isOpenedFromButton=" + openedFromButton + 
				" isOpenedForBindPhone=" + openedForBind);
		}
		// 初始化控件及布局文件
		initViews();
		SoftKeyboardResizer.attach(this);

		com.peldevik.sdk.utils.ActivityHelper.init(this);
    
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 移除当前view.
	 */
	@Override
	public void popViewFromStack() {
		// Ignores an empty stack instead of letting pop throw.
		if (viewStack.size() > 0) {
			viewStack.pop();
		}
	}

	/**
	 * 移除当前view, 并更新至上一view.
	 */
	
	@Override
	public void popViewFromStackWithUpdatedContent() {
		// Delegates to onBackPressed, so a panel asking for a pop gets the same special cases,
		// such as web history or the bind callback, rather than a plain pop.
		onBackPressed();
	}

	/**
	 * 压入一个 view 显示在内容中.
	 */
	@Override
	public synchronized void pushViewToStack(BaseView v) {
		viewStack.push(v);
		updateContent(v);
	}

	@Override
	public void setTitleDesc(int visibility, String desc) {
		titleDesc.setVisibility(visibility);
		// A null desc changes only the visibility and keeps the previous text.
		if (null != desc) {
			titleDesc.setText(desc);
		}
	}

	@Override
	public void setTitleStep1Content(String value) {
		titleStep1.setText(value);
	}

	@Override
	public void setTitleStep2Content(String value) {
		titleStep2.setText(value);
	}

	@Override
	public void showBottomBar(boolean show) {
		if (show) {
			if (null != bottomBar) {
				bottomBar.setVisibility(View.VISIBLE);
			}
		} else {//dont want to show bar
			if (null != bottomBar) {
				bottomBar.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void showLogoBar(int visibility) {
	}

	@Override
	public void showMenuDeal(int visibility, int step) {
		// Step 1 selects the current-month button and step 2 the last-month one; any other step
		// changes only the visibility and leaves the selection as it was.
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
		// Step 1 selects the account tab and step 2 the service tab; any other step keeps the
		// current selection.
		menuItems.setVisibility(visibility);
		if (step == 1) {	
			menuAccount.setSelected(true);
			menuService.setSelected(false);
		} else if (step == 2) {
			menuAccount.setSelected(false);
			menuService.setSelected(true);
		}		
	}

	@Override
	public void showTitileCloseButton(boolean flag) {
		// After this call exactly one of the title close and back buttons is visible.
		if(true == flag){
			titleCloseButton.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.GONE);
		}else{
			titleCloseButton.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void showTitleBar(boolean show) {
		if (show) {
			if (null != titleBar) {			
				titleBar.setVisibility(View.VISIBLE);
			}
		} else {
			if (null != titleBar) {		
				titleBar.setVisibility(View.GONE);
			}
		}
		
	}

	@Override
	public void showTitleSteps(int visibility, int step) {
		// Step 1 highlights the first title step and step 2 the second; other values leave both as
		// they are.
		titleSteps.setVisibility(visibility);
		if (step == 1) {	
			titleStep1.setSelected(true);
			titleStep2.setSelected(false);
		} else if (step == 2) {
			titleStep1.setSelected(false);
			titleStep2.setSelected(true);
		}		
	}

	@Override
	public void showToastMsg(final String info) {
		// Posted to the UI thread, so panels may call it from background work.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ServerCenterActivity.this, info, Toast.LENGTH_LONG).show();
			}
		});	
	}

	@Override
	public void showWaitingDialog() {
		// Dismisses any earlier dialog first, so at most one exists at a time.
		cancelWaitingDialog();

		LayoutInflater inflater = LayoutInflater.from(getBaseContext());
		View viewContent = inflater.inflate(ResUtil.getLayoutId(getBaseContext(), "slyx_waiting_dialog"), null);
		LinearLayout layout = (LinearLayout) viewContent.findViewById(ResUtil.getId(getBaseContext(), "slyx_waiting_dialog_layout"));
		// 加载加载图片
		ImageView imgView = (ImageView) viewContent.findViewById(ResUtil.getId(getBaseContext(), "slyx_waiting_img"));
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				this, ResUtil.getAnimId(getBaseContext(), "slyx_waiting_anim"));
		// 使用ImageView显示动画
		imgView.startAnimation(hyperspaceJumpAnimation);

		// 用 对话框显示
		waitingDialog = new Dialog(this,ResUtil.getStyleId(getBaseContext(), "slyx_waiting_dialog"));
		// 点击对话框外部不关闭
		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.setContentView(layout, new LinearLayout.LayoutParams(-1, -1));
		// Touching outside does not close the dialog, but the back key cancels it and triggers the
		// listener below.
		waitingDialog.setCancelable(true);

		waitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				// With panels present, the user is told the operation was cancelled and the top
				// panel gets onShown(true); with an empty stack nothing happens.
				if (viewStack.size() > 0) {
					showToastMsg(StringResUtil.getString(getBaseContext(), ResUtil.getStringId(getBaseContext(), "slyx_operate_cancelled")));
					viewStack.peek().onShown(true);
				}
			}			
		});

		waitingDialog.show();		
	}


	/**
	 *  更新显示的view.
	 * 
	 * @param cv		视图
	 */
	public void updateContent(View cv) {
		// Web panels and other panels use separate containers, and exactly one container is
		// visible after this call.
		if (cv instanceof BBSView) {
			// The web container holds a single child. When cv is not already that child, the
			// container is emptied and cv is attached in its place.
			if (webviewContent.getChildCount()<=0 || webviewContent.getChildAt(0) != cv) {
				webviewContent.removeAllViews();
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				webviewContent.addView(cv,llp);
			}	
			webviewContent.setVisibility(View.VISIBLE);
			// The scroll view is emptied when a web panel is shown, so the earlier native panel is
			// detached.
			contentScroll.removeAllViews();
			contentScroll.setVisibility(View.GONE);	

		} else {		
			contentScroll.setVisibility(View.VISIBLE);	
			webviewContent.setVisibility(View.GONE);	
			// A ScrollView accepts only one child, so the previous panel must be removed before cv
			// is added, or addView throws.
			contentScroll.removeAllViews();
			contentScroll.addView(cv, contentParams);

		}
	}	

}
