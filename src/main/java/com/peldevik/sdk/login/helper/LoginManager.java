/*
 * Routes the SDK's login, quit and payment entry points through one shared LoginManager. A login
 * either opens LoginActivity or, when no account is stored, initializes the SDK, shows an optional
 * splash ad, and then logs in with stored credentials or as a guest. The caller's ILoginCallback
 * receives 0 "SUCCEEDED" or -2. Payments check the network and the stored session handle, and
 * without a session they run the same login before starting PayActivity. The waiting dialog in
 * m_pDialog is opened by the init step and dismissed later by the login callbacks, so these steps
 * share that field.
 */
package com.peldevik.sdk.login.helper;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;

import com.peldevik.sdk.CmgeSdkManager;
import com.peldevik.sdk.ICmgeGameQuitCallBack;
import com.peldevik.sdk.ILoginCallback;
import com.peldevik.sdk.LoginResult;
import com.peldevik.sdk.SdkInitializer;
import com.peldevik.sdk.common.constant.SdkConfig;
import com.peldevik.sdk.common.entity.Account;
import com.peldevik.sdk.common.entity.RealNameSwitch;
import com.peldevik.sdk.common.entity.SdkExtPrefs;
import com.peldevik.sdk.common.entity.SessionPrefs;
import com.peldevik.sdk.common.image.ImageLoader;
import com.peldevik.sdk.common.image.ImageLoader.LoadResult;
import com.peldevik.sdk.common.image.SplashAdDialog;
import com.peldevik.sdk.common.image.SplashAdDialog.AdEvent;
import com.peldevik.sdk.common.util.NetworkUtil;
import com.peldevik.sdk.common.util.StringResUtil;
import com.peldevik.sdk.common.util.StringUtil;
import com.peldevik.sdk.common.views.WaitingDialog;
import com.peldevik.sdk.login.LoginActivity;
import com.peldevik.sdk.login.helper.AdLoader.AdStatus;
import com.peldevik.sdk.pay.CmgePayListener;
import com.peldevik.sdk.pay.PayActivity;
import com.peldevik.sdk.pay.common.entity.PayCallbackInfo;
import com.peldevik.sdk.utils.ResUtil;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;

/**
 * 登录管理类
 */
public class LoginManager {

	/**
	 * 加载进度对话框实例
	 */
	private Dialog m_pDialog = null;
	/**
	 * 广告对话框实例
	 */
	private SplashAdDialog m_pDialog1 = null;
	/**
	 * 图片加载实例
	 */
	private ImageLoader m_pImgloader = new ImageLoader();
	/**
	 * 广告流程结束回调接口定义
	 */
	public interface OnDoneCallback {
		/**
		 * 结束回调
		 */
		public void onDone();
	}

	/**
	 * 单例实例
	 */
	private static LoginManager instance = null;

	/**
	 * 单例模式获取当前类实例对象
	 */
	public static synchronized LoginManager getInstance() {
		// The check and the creation both run under the class lock, so threads racing on the first
		// call still share one instance.
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}
	
	/**
	 * 显示广告页面
	 * @param activity	activity对象
	 * @param onDoneCallback	结束回调接口实例
	 * @param img		广告图片url
	 * @param str		广告文字描述
	 */
	private void showAdvertisement(final Activity activity, final OnDoneCallback onDoneCallback, String img, String str) {
		// A null or empty image url skips loading, showing and reporting, and onDone runs at once.
		if(img != null && !img.equals("")) {
			
			m_pImgloader.load(activity, img, new ImageLoader.LoadCallback() {

				@Override
				public void onLoaded(LoadResult loadResult, final Bitmap bmp) {
					// A cancelled or failed download is reported as "-1","-1", and the flow
					// continues without a dialog.
					if(LoadResult.DOWNLOAD_CANCEL == loadResult || LoadResult.DOWNLOAD_FAIL == loadResult) {
						AdLoader.loadAdvertisement(activity, AdStatus.ADVERTISMENT_STATUS_FAIL.getValue(), AdStatus.ADVERTISMENT_STATUS_FAIL.getValue());
						if( onDoneCallback != null) {
							onDoneCallback.onDone();
						}
					}else if(LoadResult.DOWNLOAD_SUCCESS == loadResult) {
						// In the success case onDone is called only from the dialog's listener, so
						// the caller's next step waits until the dialog reports an event.
						m_pDialog1 = new SplashAdDialog(activity, new SplashAdDialog.AdListener() {
							@Override
							public void onAdEvent(AdEvent adEvent) {
								// Each event is reported as a status pair: a displayed ad sends
								// "1","-1", a clicked ad sends "1","1", and any other event sends
								// "-1","-1".
								switch (adEvent) {
								case ADVERTISEMENT_DISPLAY_SUCCESS: {
									AdLoader.loadAdvertisement(activity, AdStatus.ADVERTISMENT_STATUS_SUCCESS.getValue(), AdStatus.ADVERTISMENT_STATUS_FAIL.getValue());
									break;
								}
								case ADVERTISEMENT_CLICK_SUCCESS: {
									AdLoader.loadAdvertisement(activity, AdStatus.ADVERTISMENT_STATUS_SUCCESS.getValue(), AdStatus.ADVERTISMENT_STATUS_SUCCESS.getValue());
									break;
								}
								default: {
									AdLoader.loadAdvertisement(activity, AdStatus.ADVERTISMENT_STATUS_FAIL.getValue(), AdStatus.ADVERTISMENT_STATUS_FAIL.getValue());
									break;
								}
								}

								// onDone follows every event right after the report task is
								// started, not after its result arrives.
								if(onDoneCallback != null) {
									onDoneCallback.onDone();
								}
							}
						}, bmp, str);
						
						m_pDialog1.show();
						
					}
				}
			});
		}else {
			if(onDoneCallback != null) {
				onDoneCallback.onDone();
			}
		}
	}
	
	/**
	 * 使用本地保存的账号登录
	 * @param activity 		登陆操作发起的当前Activity
	 * @param autologin 		登录失败时是否进入登录界面
	 * @param callback  	登陆操作结果回调
	 */
	private void loadStoredAccount(final Activity activity, final boolean autologin, final ILoginCallback callback) {
		// A stored account counts only when both username and password are non-empty; otherwise a
		// guest account is registered.
		Account account = AccountStore.getLastAccount(activity);
		if(account != null && !account.username.equals("") && !account.password.equals("")) {
			// Credentials are trimmed before use, so whitespace stored around them is not sent.
			CmgeLoginManager.loginByCredentials(activity, true,
                    1, new CmgeLoginManager.LoginCallback() {
				@Override
				public void call(LoginResult loginResult, int activate, boolean loginSuccess, String error) {
					// Dismisses the waiting dialog opened in loginWithActivation before any result
					// is delivered, on both success and failure.
					WaitingDialog.dismissWaitingDialog(m_pDialog);
					if(loginSuccess) {
						// The single-game real-name flag is set before the success code 0 reaches
						// the caller.
						RealNameSwitch.setSingleGame(activity, true);
						callback.callback(0, "SUCCEEDED", loginResult);
					}else {
						// With autologin, the failure is not reported here; LoginActivity is
						// handed the same callback instead. Without autologin, the caller gets -2
						// "USER_QUIT" and no LoginResult.
						if(autologin) {
							LoginActivity.startLogin(activity, false, true, callback, false, false, false);
						}else {
							callback.callback(-2, "USER_QUIT", null);
						}
					}
				}
			}, account.username.trim() , account.password.trim());
		}else {
			// Guest registration handles its result the same way as the credential login above.
			CmgeLoginManager.guestRegister(activity, new CmgeLoginManager.LoginCallback() {
				@Override
				public void call(LoginResult loginResult, int activate,
						boolean loginSuccess, String error) {
					WaitingDialog.dismissWaitingDialog(m_pDialog);
					if(loginSuccess) {
						RealNameSwitch.setSingleGame(activity, true);
						callback.callback(0, "SUCCEEDED", loginResult);
					}else {
						if(autologin) {
							LoginActivity.startLogin(activity, false, true, callback, false, false, false);
						}else {
							callback.callback(-2, "USER_QUIT", null);
						}
					}
				}
			});
		}
	}

	/**
	 * 激活后的登陆操作
	 * @param activity  登陆操作发起的Activity
	 * @param autologin 登录失败时是否进入登录界面
	 * @param callback   登陆结果回调
	 */
	private void loginWithActivation(final Activity activity, final boolean autologin, final ILoginCallback callback) {
		// Any stored account, even one with empty credentials, opens LoginActivity directly and
		// skips initialization and the ad.
		Account account = AccountStore.getLastAccount(activity);
		
		if (account != null) {
			RealNameSwitch.setSingleGame(activity, true);
			LoginActivity.startLogin(activity, false, false, callback, true, false, false);
		}else {
			// 没有保存的账号时，先初始化，再显示广告并登录
			m_pDialog = WaitingDialog.showWaitingDialog(activity);
			SdkInitializer.getInstance().init(activity, false, false, new SdkInitializer.InitCallback() {
				@Override
				public void onResult(boolean success, String message, String error, String info) {
					RealNameSwitch.setSingleGame(activity, true);
					if (success) {
						// The ad uses SdkConfig.pendingOrderId as its image url and pendingRemark
						// as its text, and login continues from onDone. No account was stored at
						// entry, so loadStoredAccount takes the guest branch unless one is saved
						// in the meantime.
						LoginManager.this.showAdvertisement(activity,
								new OnDoneCallback() {
									@Override
									public void onDone() {
										LoginManager.this.loadStoredAccount(activity, autologin, callback);
									}
								},
								SdkConfig.pendingOrderId, SdkConfig.pendingRemark);
						
						// The activation point (value 100) is recorded as soon as the ad flow
						// starts, not after login finishes.
						Point.doPoint(activity,
								new ActionData("EV-Activation", 100));
					} else {
						// An init failure ends the flow with -2 and the initializer's message.
						WaitingDialog.dismissWaitingDialog(m_pDialog);
						callback.callback(-2, message, null);
					}
				}
			});
		}
	}


	/**
	 * 检查实名认证状态
	 * @param activity 当前Activity
	 */
	public void checkRealNameStatus(final Activity activity) {

		boolean ind_Login = StringUtil.isToday(SdkExtPrefs.getDanjiFirstLoginTime(activity));
		
		// 满足条件时当前不做任何处理
		if (!SdkExtPrefs.getIsRank(activity) && !ind_Login && SessionPrefs.getSessionFieldC(activity) < 0) {
		}
	}
		
	/**
	 * 绑定登陆按钮操作
	 * @param activity  按钮所在的Activity
	 * @param pView		按钮
	 * @param autologin 登录失败时是否进入登录界面
	 * @param callback  登陆事件回调接口实例
	 */
	public void bindLoginButton(
			final Activity activity, 
			final View pView,
			final boolean autologin, 
			final ILoginCallback callback) {
		// If any argument is null, nothing happens and no callback fires.
		if (activity != null && callback != null && pView != null) {
			// The session is cleared first, even when the network check then fails.
			SessionPrefs.clearSession(activity);

			// When offline, the caller gets -2 with the localized no-network text, and the button
			// gets no listener.
			if(!NetworkUtil.isNetworkConnected(activity.getBaseContext())) {
				String tipronfirm = StringResUtil.getString(activity.getBaseContext(), ResUtil.getStringId(activity, "slyx_no_netwrok_connected"));
				callback.callback(-2, tipronfirm, null);
			}else {
				Account account = AccountStore.getLastAccount(activity);
				
				// 设置按钮的点击监听
				pView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LoginManager.this.loginWithActivation(activity, autologin, callback);
					}
				});

				// A stored account with non-empty username and password starts login at once,
				// without a click. With no account, or one with an empty field, login waits for
				// the click.
				if (account != null) {
					if(!account.username.equals("") && !account.password.equals("")) {
						// 已有保存的账号，直接执行登录操作
						LoginManager.this.loginWithActivation(activity, autologin, callback);
					}
				}
			}
		}
	}
		
		/**
		 * 游戏退出事件处理
		 * @param activity 退出事件发起的当前Activity
		 * @param callback  退出事件回调接口
		 */
		public void handleGameQuit(final Activity activity, final ICmgeGameQuitCallBack callback) {
			// When offline, the callback fires at once, without an ad and without
			// CmgeSdkManager.onGameQuit.
			if(!NetworkUtil.isNetworkConnected(activity.getBaseContext())) {
				callback.callback();
			}else {	
				// When online, onGameQuit and then the caller's callback run from onDone, after
				// the quit ad, or at once when no ad url is set.
				showAdvertisement(activity, new OnDoneCallback() {
					public void onDone() {
						CmgeSdkManager.getInstance().onGameQuit(activity);
						callback.callback();
					}
				},
						SdkConfig.pendingOrderId, SdkConfig.pendingRemark);
			}
		}
		
		/**
		 * 打开登录界面
		 * @param activity 当前Activity
		 * @param callback  登陆事件回调接口实例
		 */
		public void login(final Activity activity, final ILoginCallback callback) {
			// A null activity or callback makes this a no-op.
			if (activity != null && callback != null) {
				if(!NetworkUtil.isNetworkConnected(activity.getBaseContext())) {
					String errorMsg = StringResUtil.getString(activity.getBaseContext(), ResUtil.getStringId(activity, "slyx_no_netwrok_connected"));
					callback.callback(-2, errorMsg, null);
				}else {
					RealNameSwitch.setSingleGame(activity, true);
					// Unlike loginWithPrompt, this skips initialization, the ad and the
					// stored-account check, and clears no session.
					LoginActivity.startLogin(activity, false, true, callback, false, false, false);
				}
			}
		}
		
		
		/**
		 * 付款操作
		 * @param activity   	发动活动的Activity
		 * @param serverID		服务器Id
		 * @param roleID		角色Id
		 * @param productID		物品Id
		 * @param productName	物品名称
		 * @param amount		价格
		 * @param channel		付费渠道
		 * @param extendra		扩展信息
		 * @param notifyUrl		结果通知地址
		 * @param default_setting 默认选项(渠道)
		 * @param bossDbid		计费代码（未使用）
		 * @param callback		结果监听回调
		 */		
		public void pay(final Activity activity, final String serverID, final String roleID, 
				final String productID, final String productName, final String amount, 
				final int channel, final String extendra, final String notifyUrl, final int default_setting,
				final int bossDbid, final int zone, final String urlClientReturn, final String algomode, final String cpSign, final String dataline, final CmgePayListener callback) {
			// The flag is set before the network check, so it is set even when payment stops
			// offline.
			RealNameSwitch.setSingleGame(activity, true);
			// 没有网络则不往下走了
			if(!NetworkUtil.isNetworkConnected(activity.getBaseContext())) {
				String reason = StringResUtil.getString(activity.getBaseContext(), ResUtil.getStringId(activity, "slyx_no_netwrok_connected"));
				// The offline failure has status -1, money 0.0 and the localized no-network text
				// as desc; PayActivity never starts.
				PayCallbackInfo pResult = new PayCallbackInfo();
				pResult.statusCode = -1;
				pResult.money = 0.0;
				pResult.desc = reason;
				callback.onPayFinish(pResult);
				return;
			}
			
			// A session handle counts as valid only when it is non-null, non-empty and not
			// "-2147483648", the decimal text of Integer.MIN_VALUE.
			String hanlde = SessionPrefs.getSessionFieldH(activity);
			if(hanlde != null && !hanlde.equals("") && !hanlde.equals("-2147483648")) {
				// bossDbid is not forwarded; 0 is passed in its place.
				PayActivity.start(activity, serverID, roleID, productID, productName, amount, channel, extendra, notifyUrl, default_setting, 0, callback, zone, urlClientReturn, algomode, cpSign, dataline);
			}else { // session为空走正常登陆流程
				// With autologin false, a failed login comes back as a non-zero code and becomes a
				// -1 pay result carrying that message. Code 0 starts payment with the original
				// arguments.
				loginWithActivation(activity, false, new ILoginCallback() {
					public void callback(int resultCode, String message, LoginResult data) {
						if(resultCode == 0) {
							PayActivity.start(activity, serverID, roleID, productID, productName, amount, channel, extendra, notifyUrl, default_setting, 0, callback, zone, urlClientReturn, algomode, cpSign, dataline);
						}else {
							PayCallbackInfo pResult = new PayCallbackInfo();
							pResult.statusCode = -1;
							pResult.money = 0.0;
							pResult.desc = message;
							callback.onPayFinish(pResult);
						}
					}
				});
			}
		}	
		
		/**
		 * 快速付款
		 * @param activity  发动活动的Activity
		 * @param serverId   服务器Id
		 * @param roleId     角色Id
		 * @param productId  物品Id
		 * @param productName       产品名称	
		 * @param contentLong     价格
		 * @param priceType	      付费渠道
		 * @param extendra          扩展信息
		 * @param notifyUrl	      结果通知地址
		 * @param serverType 默认选项(渠道)
		 * @param chargeStyle		计费代码（未使用）
		 * @param callback        付费结果回调接口
		 */
		public void payQuick(final Activity activity, 
				final String serverId, final String roleId, final String productId, 
				final String productName, final String contentLong, final int priceType, 
				final String extendra, final String notifyUrl, final int serverType, 
				final int chargeStyle, final CmgePayListener callback) {
			// Follows the same flow as pay but calls the shorter PayActivity.start overload, which
			// takes no zone, return url, mode, sign or dataline, and passes 0 in place of
			// chargeStyle.
			RealNameSwitch.setSingleGame(activity, true);
			// 没有网络则不往下走了
			if(!NetworkUtil.isNetworkConnected(activity.getBaseContext())) {
				String reason = StringResUtil.getString(activity.getBaseContext(), ResUtil.getStringId(activity, "slyx_no_netwrok_connected"));
				PayCallbackInfo pResult = new PayCallbackInfo();
				pResult.statusCode = -1;
				pResult.money = 0.0;
				pResult.desc = reason;
				callback.onPayFinish(pResult);
				return;
			}
			
			String hanlde = SessionPrefs.getSessionFieldH(activity);
			// Uses the same session-handle test as pay.
			if(hanlde != null && !hanlde.equals("") && !hanlde.equals("-2147483648")) {
				PayActivity.start(activity, serverId, roleId, productId, productName, contentLong, priceType, extendra, notifyUrl, serverType, 0, callback);
			}else { // session为空走正常登陆流程
				// A failed login maps to a -1 pay result with the login message, as in pay.
				loginWithActivation(activity, false, new ILoginCallback() {
					public void callback(int resultCode, String message, LoginResult data) {
						if(resultCode == 0) {
							PayActivity.start(activity, serverId, roleId, productId, productName, contentLong, priceType, extendra, notifyUrl, serverType, 0, callback);
						}else {
							PayCallbackInfo pResult = new PayCallbackInfo();
							pResult.statusCode = -1;
							pResult.money = 0.0;
							pResult.desc = message;
							callback.onPayFinish(pResult);
						}
					}
				});
			}
		}
		
		/**
		 * 清除会话后执行登录流程
		 * @param activity		       调用登录操作的Activity
		 * @param autologin			登录失败时是否进入登录界面
		 * @param callback			登陆结果处理回调
		 */
		public void loginWithPrompt(final Activity activity, final boolean autologin, final ILoginCallback callback) {
			// Runs the same steps as bindLoginButton without a button: null arguments do nothing,
			// the session is cleared, and an offline call reports -2.
			if (activity != null && callback != null) {
				SessionPrefs.clearSession(activity);
				
				if(!NetworkUtil.isNetworkConnected(activity.getBaseContext())) {
					String tipronfirm = StringResUtil.getString(activity.getBaseContext(), ResUtil.getStringId(activity, "slyx_no_netwrok_connected"));
					callback.callback(-2, tipronfirm, null);
				}else {
					// With a network, login starts at once, whatever account is stored.
					loginWithActivation(activity, autologin, callback);
				}
			}
		}
			
}
