/*
 * Builds a full-screen test screen where each button calls one CmgeSdkManager feature: login
 * variants, payment, phone and account binding, the floating controller, QR login, real-name and
 * privacy dialogs, role event recording and a live centre. onCreate inflates the layout, looks up
 * each button by resource name through ResUtil and registers the activity itself as the click
 * listener, so clicks arrive in the single onClick dispatcher. A successful login callback reveals
 * the hidden payment panel, raises the static loginCount and records a role-login event, and the
 * role buttons later reuse that count. finish and the pause, stop, destroy and resume hooks call
 * the matching SDK method before handing over to the superclass.
 */
package com.peldevik.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldevik.sdk.live.ILiveStateCallBack;
import com.peldevik.sdk.live.entity.CpLiveData;
import com.peldevik.sdk.login.thirdparty.AlipayLoginUtil;
import com.peldevik.sdk.pay.CmgePayListener;
import com.peldevik.sdk.pay.common.entity.PayCallbackInfo;
import com.peldevik.sdk.utils.ResUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick method serves every button wired in
 * onCreate.
 */
public class CmgeSdkDemo extends Activity implements View.OnClickListener{

	private Button singleLoginButton, loginModuleButton, singleChangeButton, alipayLoginButton;
	/**
	 * Payment panel, hidden in onCreate and made visible only when one of the login callbacks
	 * reports code 0.
	 */
	private LinearLayout payLayout;
	private Button paymentOneButton, paymentOneFButton, singlePayButton, bindPhoneButton, openUserCenterButton, bindAccountButton,
	openFloatButton, closeFloatButton, openServicerButton, netGameOutButton, singleGameOutButton;
	private Button live_btn, start_guide, game_loading_start_btn,  game_loading_end_btn;
	private Button evaluateButton;
	private Button payCareButton ;
	private Button qrCodeScanButton;
	private Button qrCodeLoginButton;
	private Button realNameButton; //实名信息
	private Button roleLoginButton; //角色登录统计
	private Button roleLogoutButton; //角色退出统计
	private Button selectServerButton; //角色选择服务器统计
	private Button levelUpButton; //角色升级统计
	private Button vipLevelUpButton; //角色VIP等级提升统计
	private Button enterCopyButton; //角色进入副本统计
	private Button exitCopyButton; //角色退出副本统计
	private Button createRoleButton; //角色创建统计
	private Button phoneModelLoginButton; //一键登录、手机号登录
	/**
	 * Static, so the value belongs to the class rather than to one activity instance and outlives
	 * recreation of the activity within the same process.
	 */
	private static int loginCount = 1;

	private TextView demoMsgView;
	/**
	 * Package-private and assigned in onCreate; only the login-module success path copies
	 * logBuffer into it.
	 */
	TextView logView = null;
	private Button privacyButton;
	private Button deliveryButton;
	

	/**
	 * Accumulates log lines for the life of the activity; the Alipay branch appends a line that
	 * becomes visible only when a later login-module success copies the buffer into logView.
	 */
	StringBuffer logBuffer = new StringBuffer();
	
	private EditText moneyInput, propsIdInput;

	private String extraStringOne;
	
	private String extraStringTwo;


	/**
	 * Posts the toast through runOnUiThread so SDK callbacks can call it from a background thread;
	 * when called on the UI thread the runnable runs immediately.
	 */
	public void showToast(final String msg) {
		CmgeSdkDemo.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(CmgeSdkDemo.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Notifies the SDK before the platform finish runs; the confirm button of the back-press
	 * dialog reaches the SDK through this override.
	 */
	@Override
	public void finish() {		
		CmgeSdkManager.getInstance().finish(this);
		super.finish();
	}

	/**
	 * Replaces the default back behaviour with a confirmation dialog; only the positive button
	 * calls finish, while cancelling or pressing the negative button just dismisses the dialog and
	 * leaves the activity open.
	 */
	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(this)
				.setMessage("确定退出？")
				.setOnCancelListener(
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(
									DialogInterface dialog) {
							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int whichButton) {

								finish();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int whichButton) {

							}
						})
				.show();
	}

	/**
	 * Dispatches by view id: each branch resolves a resource name through ResUtil and compares it
	 * with the clicked id, so the first matching name in the chain wins and an id matching none
	 * does nothing. The privacy branch compares against privacyId, which onCreate caches, instead
	 * of resolving the name again.
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() == ResUtil.getId(getBaseContext(), "Button01")) {
			// Records the start in logBuffer, then passes the fixed authorization query string to
			// AlipayLoginUtil.authV2; no callback is passed, so nothing here reacts to its result
			// and payLayout stays hidden.
			logBuffer.append("launchLoginActivity exe" + "\n");

			new AlipayLoginUtil().authV2(CmgeSdkDemo.this, "apiname=com.alipay.account.auth&app_id=YOUR_APP_ID&app_name=mc&auth_type=AUTHACCOUNT&biz_type=openservice&method=alipay.open.auth.sdk.code.get&pid=YOUR_PID&product_id=APP_FAST_LOGIN&scope=auth_user&sign_type=RSA&target_id=61ef37122e104d148c855d14e9bf90e2&sign=YOUR_SIGN");
		} else if (v.getId() == ResUtil.getId(getBaseContext(), "testLoginModuleBtn")){
			// Code 0 is treated as success with a LoginResult, and -2 as leaving the module; any
			// other code falls through with no action.
			CmgeSdkManager.getInstance().launchLoginActivity(CmgeSdkDemo.this, true, new ILoginCallback() {
				
				@Override
				public void callback(int code, String msg, LoginResult result) {
					if (0 == code) {

						showToast("Demo: [" + result.userName + "] 登录成功 ,id = " + result.userId + "， 防成迷 value = " + result.antiAddiction + "手机号: " + result.phoneNumber);
						if (result.antiAddiction) {
							
						}
						// Only this login path mirrors the result into logView; the other login
						// flows below leave the log untouched.
						logBuffer.append(result.toString() + "\n");
						logView.setText(logBuffer.toString());
						payLayout.setVisibility(View.VISIBLE);

						// Incremented before recording, so the new value is what the role-login
						// event receives; starting from 1, the first successful login sends "2",
						// the second "3".
						loginCount ++;
						CmgeSdkManager.getInstance().recordUserRole(CmgeSdkDemo.this, "EV-RoleLogin", "s123", "serverId", "r123", "熊猫", "" + loginCount,
								"", 0, 5000, "vip5", "gameOrder1000", "CNY", "productId10000", 100.00, 0);

						// Each login flow places the floating controller at its own position:
						// 800,300 here, 0,300 for phone login and account switching, 600,300 for
						// QR login.
						CmgeSdkManager.getInstance().showDragonController(CmgeSdkDemo.this, 800, 300, true);
						
					} else if (-2 == code) {
						Log.e("cmge_sdk", msg);
						showToast("Demo: 退出登录模块");
					}
					
				} 				 
			},false);			
		} else if (v.getId() == ResUtil.getId(getBaseContext(), "paymentBtnOne")|| v.getId() == ResUtil.getId(getBaseContext(), "paymentBtnOneF")) {
			// Empty fields fall back to props id "001" and amount 1. Integer.parseInt turns "12"
			// into 12, but non-digit text or a value beyond int range throws
			// NumberFormatException, which is caught here: a toast is shown and no payment starts.
			String propsId = propsIdInput.getText().toString();
			String money = moneyInput.getText().toString();
			int amount = 1;
			if ("".equals(propsId)) {
				propsId = "001";
			}

			if (!"".equals(money)) {
				try {
					amount = Integer.parseInt(money);
				} catch (NumberFormatException e) {
					showToast("Demo: 金额格式错误");
					return;
				}
			}

			// Re-checks which of the two ids matched; the short pay overload passes 1 where the
			// long one passes 2, and the long one adds five further values before the listener.
			if(v.getId() == ResUtil.getId(getBaseContext(), "paymentBtnOne")){
				CmgeSdkManager.getInstance().pay(CmgeSdkDemo.this,
						"1010", "cmge", "1010", "cmge01", propsId, amount,
						"充值", "自定义参数。。。。", 1, 0, new CmgePayListener() {

							@Override
							public void onPayFinish(PayCallbackInfo data) {
								// Shows the toString of PayCallbackInfo as it is; nothing else in
								// the activity reacts to the payment result.
								Toast.makeText(CmgeSdkDemo.this, data.toString(), Toast.LENGTH_SHORT).show();
							}
						});
			} else {
				CmgeSdkManager.getInstance().pay(CmgeSdkDemo.this,
						"1010", "cmge", "1010", "cmge01", propsId, amount,
						"充值", "自定义参数。。。。", 2, 0, 60000, "gameOrder111111",
						"CNY", "VIP5", "50", new CmgePayListener() {

							@Override
							public void onPayFinish(PayCallbackInfo data) {
								Toast.makeText(CmgeSdkDemo.this, "ＤＥＭＯ" + data.toString(), Toast.LENGTH_SHORT).show();
							}
						});
			}

		} else if (v.getId() == ResUtil.getId(getBaseContext(), "paymentBtnTwo")) {
		 
		} else if (v.getId() == ResUtil.getId(getBaseContext(), "openMBtn")) {
			CmgeSdkManager.getInstance().openUserManagementCenter(getBaseContext());
		} else if(v.getId() == ResUtil.getId(getBaseContext(), "openBPBtn")) {
			// The code argument is not checked, so success and failure produce the same toast with
			// the user id, the name and msg.
			CmgeSdkManager.getInstance().launchBindPhoneView(getBaseContext(), new IBindPhoneCallback() {
				
				@Override
				public void callback(int code, String uid, String uname ,String msg) {
					showToast("user id:" + uid + "; user name:" + uname + " 手机号: " + msg);
				} 		 
			});
			
		} else if(v.getId() == ResUtil.getId(getBaseContext(), "closefloat")) {
			// Hiding and showing are independent calls; onResume shows the controller again at
			// 0,300 whenever the activity returns to the foreground.
			CmgeSdkManager.getInstance().hideDragonController(getBaseContext());
		} else if(v.getId() == ResUtil.getId(getBaseContext(), "openfloat")) {
			CmgeSdkManager.getInstance().showDragonController(this, 100, 100, true);
		} else if(v.getId() == ResUtil.getId(getBaseContext(), "netgameout")) {
			CmgeSdkManager.getInstance().onGameQuit(this);
		} else if(v.getId() == ResUtil.getId(getBaseContext(), "opensevercier")) {
			CmgeSdkManager.getInstance().openServicer(this);
		} else if (v.getId() == ResUtil.getId(getBaseContext(), "Button03")) {
			// Phone-number login shares the code 0 and -2 handling of the login module but does
			// not write logBuffer or logView.
			CmgeSdkManager.getInstance().lauchPhoneModelLogin(CmgeSdkDemo.this, new ILoginCallback() {

				@Override
				public void callback(int code, String msg, LoginResult result) {
					if (0 == code) {
						showToast("Demo: [" + result.userName + "] 登录成功 ,id = " + result.userId + "， 防成迷 value = " + result.antiAddiction + "手机号: " + result.phoneNumber);

						payLayout.setVisibility(View.VISIBLE);

						loginCount ++;
						CmgeSdkManager.getInstance().recordUserRole(CmgeSdkDemo.this, "EV-RoleLogin", "s123", "serverId", "r123", "熊猫", "" + loginCount,
								"", 0, 5000, "vip5", "gameOrder1000", "CNY", "productId10000", 100.00, 0);

						CmgeSdkManager.getInstance().showDragonController(CmgeSdkDemo.this, 0, 300, true);

					} else if (-2 == code) {
						Log.e("cmge_sdk", msg);
						showToast("Demo: 退出登录模块");
					}

				}
			});
		} else if(v.getId() == ResUtil.getId(getBaseContext(), "bindMBtn")) {
			// A code 0 result from switching accounts is handled exactly like a fresh login,
			// including another loginCount increment and another role-login record.
			CmgeSdkManager.getInstance().switchLoginAccount(CmgeSdkDemo.this, new ILoginCallback() {

				@Override
				public void callback(int code, String msg, LoginResult result) {

					if (0 == code) {
						showToast("Demo: [" + result.userName + "] 登录成功 ,id = "
								+ result.userId + "， 防成迷 value = "
								+ result.antiAddiction + "手机号: " + result.phoneNumber);
						payLayout.setVisibility(View.VISIBLE);
						loginCount ++;
						CmgeSdkManager.getInstance().recordUserRole(CmgeSdkDemo.this, "EV-RoleLogin", "s123", "serverId", "r123", "熊猫", "" + loginCount,
								"", 0, 5000, "vip5", "gameOrder1000", "CNY", "productId10000", 100.00, 0);
						CmgeSdkManager.getInstance().showDragonController(CmgeSdkDemo.this, 0, 300, true);
						
					} else if (-2 == code) {
						Log.e("cmge_sdk", msg);
						showToast("Demo: 退出登录模块");
					}					
				}
			},false);
		} else if(v.getId() == ResUtil.getId(getBaseContext(), "evaluate")) {
			
		} else if(v.getId() == ResUtil.getId(getBaseContext(), "paycare")) {
			CmgeSdkManager.getInstance().showPayCare(CmgeSdkDemo.this, "role123", "14", "S12", "S12N", 60000, "97");
		} else if(v.getId() == ResUtil.getId(getBaseContext(), "qrcodescan")) {
			CmgeSdkManager.getInstance().qrcodeScanLogin(CmgeSdkDemo.this);
		} else if(v.getId() == ResUtil.getId(getBaseContext(), "qrcodelogin")) {
			// QR-code login treats -1, not -2, as the failure case; -2 or any other code is
			// ignored here.
			CmgeSdkManager.getInstance().qrcodeLogin(CmgeSdkDemo.this, new ILoginCallback() {
				
				@Override
				public void callback(int code, String msg, LoginResult result) {

					if (0 == code) {
						showToast("Demo: [" + result.userName + "] 登录成功 ,id = "
								+ result.userId + "， 防成迷 value = "
								+ result.antiAddiction + "手机号: " + result.phoneNumber);
						if (result.antiAddiction) {
							
						}
						payLayout.setVisibility(View.VISIBLE);
						loginCount ++;
						CmgeSdkManager.getInstance().recordUserRole(CmgeSdkDemo.this, "EV-RoleLogin", "s123", "serverId", "r123", "熊猫", "" + loginCount,
								"", 0, 5000, "vip5", "gameOrder1000", "CNY", "productId10000", 100.00, 0);

						CmgeSdkManager.getInstance().showDragonController(CmgeSdkDemo.this, 600, 300, true);
					} else if (-1 == code) {
						Log.e("cmge_sdk", msg);
						showToast("Demo: 登录失败");
					}
					
				}
			});
		} else if (v.getId() == ResUtil.getId(getBaseContext(), "dorealName")) {
			CmgeSdkManager.getInstance().doRealName(this);
		} else if (v.getId() == privacyId) {
			CmgeSdkManager.getInstance().openPrivacyDailog(this);
		} else if (v.getId() == ResUtil.getId(getBaseContext(), "role_login")) {
			// The role buttons send fixed role data with the current loginCount and leave the
			// count unchanged; level-up sends 6000 where most send 5000, VIP level-up adds a JSON
			// extra and "vip7", and role creation sends 0 and "vip0".
			CmgeSdkManager.getInstance().recordUserRole(this, "EV-RoleLogin", "s123", "serverId", "r123", "熊猫", "" + loginCount,
					"", 0, 5000, "vip5", "gameOrder1000", "CNY", "productId10000", 0.0,0);
		} else if (v.getId() == ResUtil.getId(getBaseContext(), "role_logout")) {
			CmgeSdkManager.getInstance().recordUserRole(this, "EV-RoleLogout", "s123", "serverId", "r123", "熊猫", "" + loginCount,
					"", 0, 5000, "vip5", "gameOrder1000", "CNY", "productId10000", 0.0,0);
		} else if (v.getId() == ResUtil.getId(getBaseContext(), "role_selectServer")) {
			CmgeSdkManager.getInstance().recordUserRole(this, "EV-SelectServer", "s123", "serverId", "r123", "熊猫", "" + loginCount,
					"", 0, 5000, "vip5", "gameOrder1000", "CNY", "productId10000", 0.0,0);
		} else if (v.getId() == ResUtil.getId(getBaseContext(), "role_levelup")) {
			CmgeSdkManager.getInstance().recordUserRole(this, "EV-RoleLevelUp", "s123", "serverId", "r123", "熊猫", "" + loginCount,
					"", 0, 6000, "vip5", "gameOrder1000", "CNY", "productId10000",0.0,0);
		} else if (v.getId() == ResUtil.getId(getBaseContext(), "role_viplevelup")) {
			CmgeSdkManager.getInstance().recordUserRole(this, "EV-VipLevelUp", "s123", "serverId", "r123", "熊猫", "" + loginCount,
					"{\"vipLevel\":12}", 0, 5000, "vip7", "gameOrder1000", "CNY", "productId10000", 0.0,0);
		} else if (v.getId() == ResUtil.getId(getBaseContext(), "role_enter_copy")) {
			CmgeSdkManager.getInstance().recordUserRole(this, "EV-EnterInstance", "s123", "serverId", "r123", "熊猫", "" + loginCount,
					"", 0, 5000, "vip5", "gameOrder1000", "CNY", "productId10000",0.0,0);
		} else if (v.getId() == ResUtil.getId(getBaseContext(), "role_exit_copy")) {
			CmgeSdkManager.getInstance().recordUserRole(this, "EV-QuitInstance", "s123", "serverId", "r123", "熊猫", "" + loginCount,
					"", 0, 5000, "vip5", "gameOrder1000", "CNY", "productId10000",0.0,0);
		} else if (v.getId() == ResUtil.getId(getBaseContext(), "role_create")) {
			CmgeSdkManager.getInstance().recordUserRole(this, "EV-CreateRole", "s123", "serverId", "r123", "熊猫", "" + loginCount,
					"", 0, 0, "vip0", "gameOrder1000", "CNY", "productId10000",0.0,0);
		}
		else if (v.getId() == ResUtil.getId(getBaseContext(), "finish_launch")) {
			CmgeSdkManager.getInstance().recordUserRole(this, "EV-FinishLaunch", "s123", "serverId", "r123", "熊猫", "" + loginCount,
					"", 0, 5000, "vip5", "gameOrder1000", "CNY", "productId10000",0.0,0);
		}
		else if (v.getId() == ResUtil.getId(getBaseContext(), "finish_guide")) {
			// Finish-guide and start-guide differ from the other events only in the last argument,
			// 1 and 2 instead of 0.
			CmgeSdkManager.getInstance().recordUserRole(this, "EV-FinishGuide", "s123", "serverId", "r123", "熊猫", "" + loginCount,
					"", 0, 5000, "vip5", "gameOrder1000", "CNY", "productId10000",0.0,1);
		}
		else if (v.getId() == ResUtil.getId(getBaseContext(), "key_pass")) {
			CmgeSdkManager.getInstance().recordUserRole(this, "EV-onPassKeyGameCard", "s123", "serverId", "r123", "熊猫", "" + loginCount,
					"", 0, 5000, "vip5", "gameOrder1000", "CNY", "productId10000",0.0,0);
		}
		else if (v.getId() == ResUtil.getId(getBaseContext(), "start_guide")) {
			CmgeSdkManager.getInstance().recordUserRole(this, "EV-StartGuide", "s123", "serverId", "r123", "熊猫", "" + loginCount,
					"", 0, 5000, "vip5", "gameOrder1000", "CNY", "productId10000",0.0,2);
		}
		else if (v.getId() == ResUtil.getId(getBaseContext(), "game_loading_start_btn")) {
			// Loading start and loading end both record EV-Activation; the start passes 400 where
			// the others pass 0, and the end uses a shorter recordUserRole overload that stops
			// after the extra-data string.
			CmgeSdkManager.getInstance().recordUserRole(this, "EV-Activation", "s123", "serverId", "r123", "熊猫", "" + loginCount,
					"", 400, 5000, "vip5", "gameOrder1000", "CNY", "productId10000",0.0,0);
		}
		else if (v.getId() == ResUtil.getId(getBaseContext(), "game_loading_end_btn")) {
			CmgeSdkManager.getInstance().recordUserRole(this, "EV-Activation", "s123", "serverId", "r123", "熊猫", "" + loginCount,
					"");
		}
		else if (v.getId() == ResUtil.getId(getBaseContext(), "game_delivery_btn")) {
			// Delivery is the only button event with a nonzero amount, 6480.00; the login
			// callbacks send 100.00 and the other role buttons 0.0.
			CmgeSdkManager.getInstance().recordUserRole(this, "EV-Delivery", "s123", "serverId", "r123", "熊猫", "" + loginCount,
					"", 0, 5000, "vip5", "gameOrder1000", "CNY", "productId10000", 6480.00,0);
		} else if (v.getId() == ResUtil.getId(getBaseContext(), "live_btn")) {
			// Builds a fixed role and server snapshot plus a JSON extra with keys ext1 and ext2
			// for doLiveCenter.
			CpLiveData data = new CpLiveData();
			JSONObject cpMsg =new JSONObject();
			// JSONObject.put declares the checked JSONException, so the try block is needed to
			// compile; if it ever threw, the stack trace is printed and doLiveCenter still runs
			// with whatever fields were already set.
			try {
				cpMsg.put("ext1","001");
				cpMsg.put("ext2","002");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			data.setRoleId("123456789");
			data.setRoleLevel(100);
			data.setRoleName("熊猫");
			data.setRoleVip(6);
			data.setServerId("s123");
			data.setServerName("serverName");
			CmgeSdkManager.getInstance().doLiveCenter(this, data, cpMsg, new ILiveStateCallBack() {
				@Override
				public void liveState(int state) {
					// Maps the live-centre state to a toast: 0 closed, 1 shown, 2 hidden; any
					// other value shows nothing.
					switch (state) {
						case 0:
							Toast.makeText(CmgeSdkDemo.this, "关闭直播界面",Toast.LENGTH_SHORT).show();
							break;
						case 1:
							Toast.makeText(CmgeSdkDemo.this, "显示直播界面",Toast.LENGTH_SHORT).show();
							break;
						case 2:
							Toast.makeText(CmgeSdkDemo.this, "隐藏直播界面",Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
					}
				}
			});

		}
	}


	/**
	 * Assigned in onCreate from the "privacy" resource name and read by onClick, so that name is
	 * resolved once.
	 */
	int privacyId = 0;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must run before setContentView, because the platform throws once
		// content has been added, so the window setup comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// From API 28 on, lets the fullscreen layout extend into a display cutout on the short
		// edges instead of leaving that area empty.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(lp);
		}

		// The layout and every view are found by name through ResUtil, so each name used below
		// must exist in the inflated slyx_demo layout; otherwise findViewById returns null and the
		// next setOnClickListener call throws.
		this.setContentView(ResUtil.getLayoutId(getBaseContext(), "slyx_demo"));
		
		logView = (TextView) findViewById(ResUtil.getId(getBaseContext(), "textView1"));	
		demoMsgView = (TextView) findViewById(ResUtil.getId(getBaseContext(), "DemoMsg"));
		String projectId = CmgeSdkManager.getInstance().getProjectId(CmgeSdkDemo.this);
		// Shows the project id the SDK reports for this activity, so the configuration in use can
		// be checked on screen.
		demoMsgView.setText("SPC id is :" + projectId);

		loginModuleButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "testLoginModuleBtn"));
		loginModuleButton.setOnClickListener(this);	
		loginModuleButton.setVisibility(View.VISIBLE);

		privacyId = ResUtil.getId(getBaseContext(), "privacy");
		privacyButton = (Button) findViewById(privacyId);
		privacyButton.setOnClickListener(this);
		privacyButton.setVisibility(View.VISIBLE);

		phoneModelLoginButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "Button03"));
		phoneModelLoginButton.setOnClickListener(this);
		phoneModelLoginButton.setVisibility(View.VISIBLE);

		// The single-player login and change buttons are hidden and never get a click listener.
		singleLoginButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "singleLoginModuleBtn"));
		singleLoginButton.setVisibility(View.GONE);

		// The listener is registered before openPrivacyDailog is called, so the privacy agreement
		// callback is already in place when the dialog opens; killApp ends the whole process, not
		// just this activity.
		CmgeSdkManager.getInstance().setUserListener(new IUserCallback() {
			@Override
			public void agreeProtocol() {
				showToast("Demo: 完成了隐私");
			}

			@Override
			public void updateReal(RealNameInfo info) {
				showToast("Demo: 实名信息更新" + info.toString());
			}

			@Override
			public void killApp() {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});

		CmgeSdkManager.getInstance().openPrivacyDailog(this);
				
		singleChangeButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "singleChangebuttom"));
		singleChangeButton.setVisibility(View.GONE);
		
		alipayLoginButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "Button01"));
		alipayLoginButton.setOnClickListener(this);
		alipayLoginButton.setVisibility(View.VISIBLE);
		
		// Starts hidden; only a login callback with code 0 makes it visible.
		payLayout = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(), "slyx_demo_pay"));
		payLayout.setVisibility(View.GONE);
		
		moneyInput = (EditText) findViewById(ResUtil.getId(getBaseContext(), "slyx_demo_money"));
		propsIdInput = (EditText) findViewById(ResUtil.getId(getBaseContext(), "slyx_demo_propsid"));
		
		paymentOneButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "paymentBtnOne"));
		paymentOneButton.setOnClickListener(this);	
		paymentOneFButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "paymentBtnOneF"));
		paymentOneFButton.setOnClickListener(this);	

		singlePayButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "paymentBtnTwo"));
		// Label set in code rather than taken from the layout.
		singlePayButton.setText("单机支付");
		singlePayButton.setOnClickListener(this);
		
		bindPhoneButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "openBPBtn"));
		bindPhoneButton.setOnClickListener(this);
		
		openUserCenterButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "openMBtn"));
		openUserCenterButton.setOnClickListener(this);
		
		bindAccountButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "bindMBtn"));
		bindAccountButton.setOnClickListener(this);
		
		openFloatButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "openfloat"));
		openFloatButton.setOnClickListener(this);
		
		closeFloatButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "closefloat"));
		closeFloatButton.setOnClickListener(this);
		
		openServicerButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "opensevercier"));
		openServicerButton.setOnClickListener(this);
		
		netGameOutButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "netgameout"));
		netGameOutButton.setOnClickListener(this);
		
		singleGameOutButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "singlegameout"));
		singleGameOutButton.setOnClickListener(this);
		
		evaluateButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "evaluate"));
		evaluateButton.setOnClickListener(this);

		payCareButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "paycare"));
		payCareButton.setOnClickListener(this);
		
		qrCodeScanButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "qrcodescan"));
		qrCodeScanButton.setOnClickListener(this);
		
		qrCodeLoginButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "qrcodelogin"));
		qrCodeLoginButton.setOnClickListener(this);
		
		realNameButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "dorealName"));
		realNameButton.setOnClickListener(this);

		roleLoginButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "role_login"));
		roleLoginButton.setOnClickListener(this);

		roleLogoutButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "role_logout"));
		roleLogoutButton.setOnClickListener(this);

		selectServerButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "role_selectServer"));
		selectServerButton.setOnClickListener(this);

		levelUpButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "role_levelup"));
		levelUpButton.setOnClickListener(this);

		vipLevelUpButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "role_viplevelup"));
		vipLevelUpButton.setOnClickListener(this);

		enterCopyButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "role_enter_copy"));
		enterCopyButton.setOnClickListener(this);

		exitCopyButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "role_exit_copy"));
		exitCopyButton.setOnClickListener(this);

		createRoleButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "role_create"));
		createRoleButton.setOnClickListener(this);

		((Button)findViewById(ResUtil.getId(getBaseContext(), "finish_guide"))).setOnClickListener(this);
		((Button)findViewById(ResUtil.getId(getBaseContext(), "finish_launch"))).setOnClickListener(this);

		live_btn = (Button) findViewById(ResUtil.getId(getBaseContext(), "live_btn"));
		live_btn.setOnClickListener(this);
		start_guide = (Button)findViewById(ResUtil.getId(getBaseContext(), "start_guide"));
		start_guide.setOnClickListener(this);
		game_loading_start_btn = (Button)findViewById(ResUtil.getId(getBaseContext(), "game_loading_start_btn"));
		game_loading_start_btn.setOnClickListener(this);
			game_loading_end_btn = (Button)findViewById(ResUtil.getId(getBaseContext(), "game_loading_end_btn"));
		game_loading_end_btn.setOnClickListener(this);
		deliveryButton = (Button)findViewById(ResUtil.getId(getBaseContext(), "game_delivery_btn"));
		deliveryButton.setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		// The SDK hook runs before the superclass call here, as it does in onPause and onStop.
		CmgeSdkManager.getInstance().onDestroy(CmgeSdkDemo.this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		CmgeSdkManager.getInstance().onPause(CmgeSdkDemo.this);
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {

		// Shows the floating controller at 0,300 on every resume, including the first one after
		// onCreate, before the SDK's own resume hook runs.
		CmgeSdkManager.getInstance().showDragonController(CmgeSdkDemo.this, 0, 300, true);

		CmgeSdkManager.getInstance().onResume(CmgeSdkDemo.this);
		super.onResume();
	}

	@Override
	protected void onStop() {
		CmgeSdkManager.getInstance().onStop(CmgeSdkDemo.this);
		super.onStop();
	}
}
