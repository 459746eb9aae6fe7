/*
 * Runs the payment screen: it loads the list of payment methods from the server, shows them, and
 * reports the outcome to one static CmgePayListener. A static start method packs the game's order
 * data into Intent extras; onCreate unpacks them into cppayment and chargeStyle, shows a
 * cancelable waiting dialog and runs PayListTask. The task's result either shows an error via
 * fail, shows the list via success, or (type 2) tries a telecom fast payment via
 * success_fast_pay_first and startDoYysPay. Results from the QQ open-pay API arrive through
 * onNewIntent and onOpenResponse, and Weixin results arrive as a package-scoped broadcast, and
 * each ends in a listener call.
 */
package com.peldevik.sdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldevik.sdk.CmgeSdkManager;
import com.peldevik.sdk.RealNameInfo;
import com.peldevik.sdk.common.util.BaseAsyncTask;
import com.peldevik.sdk.common.util.CallbackHolder;
import com.peldevik.sdk.common.util.JsonUtil;
import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.common.util.StringResUtil;
import com.peldevik.sdk.common.util.StringUtil;
import com.peldevik.sdk.common.entity.BaseActivity;
import com.peldevik.sdk.common.entity.RealNameSwitch;
import com.peldevik.sdk.common.entity.Result;
import com.peldevik.sdk.common.entity.SdkExtPrefs;
import com.peldevik.sdk.common.entity.SessionPrefs;
import com.peldevik.sdk.common.views.BaseView;
import com.peldevik.sdk.common.views.WaitingDialog;
import com.peldevik.sdk.login.helper.LoginApiClient;
import com.peldevik.sdk.login.views.TermsView;
import com.peldevik.sdk.pay.common.entity.PayCallbackInfo;
import com.peldevik.sdk.pay.common.entity.ChargeStyle;
import com.peldevik.sdk.pay.common.entity.TelecomPayInfo;
import com.peldevik.sdk.pay.common.entity.PayParams2;
import com.peldevik.sdk.pay.common.entity.PayOrder;
import com.peldevik.sdk.pay.common.entity.PayTypes;
import com.peldevik.sdk.pay.common.entity.TelecomPayInfo2;
import com.peldevik.sdk.pay.common.entity.ChargeResponse2;
import com.peldevik.sdk.pay.common.entity.PaymentList;
import com.peldevik.sdk.pay.common.entity.ChargeResult;
import com.peldevik.sdk.pay.common.entity.ChargeStyleResp;
import com.peldevik.sdk.pay.common.views.PayDetailView;
import com.peldevik.sdk.pay.common.views.PayListView;
import com.peldevik.sdk.pay.common.views.PaySuccessDialog;
import com.peldevik.sdk.pay.common.task.ChargeTask;
import com.peldevik.sdk.pay.weixin.WeixinPayView;
import com.peldevik.sdk.utils.ResUtil;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.addiction.AddictionUtil;
import com.tormerel.jtlyanalytics.addiction.entity.AddictionRealNameInfo;
import com.tormerel.jtlyanalytics.plugin.point.entity.ClickData;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class PayActivity extends BaseActivity implements View.OnClickListener, IOpenApiListener {

	/**
	 * Back arrow in the title bar; its clicks reach onClick, which runs the same path as the
	 * system back key.
	 */
	private ImageView backIv;

	private LinearLayout leftLl;
	private LinearLayout rightLl;
	/**
	 * Container for the views kept in vStack; push and pop replace its single visible child.
	 */
	private RelativeLayout singleGameContentView;

	/**
	 * Detail view currently shown on the right; set by replaceRight and cast to WeixinPayView when
	 * a Weixin result broadcast arrives.
	 */
	protected PayBaseView mCurrentView;
	PaySuccessDialog successDialog;
	private TextView titleTv;
	private Context mContext;

	public static final String EXTRA_SERVER = "server";
	public static final String EXTRA_SERVERID = "serverId";
	public static final String EXTRA_PROPSID = "propsId";
	public static final String EXTRA_MONEY = "money";
	public static final String EXTRA_CALLBACKINFO = "callBackInfo";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_ROLEID = "roleId";
	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_CHARGERESOURCE = "chargeSource";

	public static final String EXTRA_ROLE = "role";
	public static final String EXTRA_YUNWA = "yunwa";
	public static final String EXTRA_LISTENER = "listener";
	public static final String EXTRA_GAME_ORDER_ID="gameOrderId";
	public static final String EXTRA_AMOUNT_TYPE="amountType";
	public static final String EXTRA_ROLE_VIP="roleVip";
	public static final String EXTRA_ROLE_LEVEL="roleLevel";
	public static final String EXTRA_ROLE_POWER="power";
	
	/**
	 * Filtered list of payment methods, assigned by showPayList only when at least one enabled
	 * method remains; success_fast_pay_first reads it.
	 */
	public PaymentList[] chargeLists;

	public String qqAppId;

	public String helpInfo;

	public Dialog dialog;
	/**
	 * Static, so one listener is shared by every instance and each start call replaces the
	 * previous one; every result path checks it for null before calling it.
	 */
	private static CmgePayListener listener;
	public TelecomPayInfo[] couponList;
	public PayParams2 cppayment;
	private PayListTask payListTask;

	/**
	 * The QQ order id, money and order below are read by onOpenResponse to build the charge record
	 * and the callback sent to the listener.
	 */
	public String currentOrder = null;

	public String qqOrderId = null;

	public double qqPayMoney = 0;

	public PayOrder qqPay = null;

	public BaseAsyncTask<ChargeResponse2> getOrderIdSyncTask = null;

	private ChargeStyle chargeStyle;
	/**
	 * Integer.MIN_VALUE marks that no type extra was passed; 1 and 2 enable a custom price, and 2
	 * also selects the fast-pay path.
	 */
	int type = Integer.MIN_VALUE;
	/**
	 * Set when the user cancels the first waiting dialog so that a late pay-list result is
	 * ignored.
	 */
	private boolean isCancelDialog = false;
	/**
	 * Overlay views shown one at a time in singleGameContentView; the top is the one visible.
	 */
	private Stack<BaseView>  vStack = new Stack<BaseView>();
	/**
	 * Prefixed with the package name at registration, so each host app listens on its own action
	 * string.
	 */
	public static final String WEIXIN_RESULT_RECEVIED=".COM.CMGE.SDK.ACTION.WEIXIN_RECEIVED";
	private WeixinResultReceiver weixinreceiveBroadCast = new WeixinResultReceiver();
    private IOpenApi openApi = null;

	/**
	 * Rebuilds the whole layout with initView before showing the error, so it can run whether or
	 * not the list was shown before.
	 */
	private void fail(final String info) {
		initView();
		LinearLayout container_error = (LinearLayout) findViewById(ResUtil.getId(
				mContext, "slyx_pay_list_error"));
		TextView errText = (TextView) findViewById(ResUtil.getId(mContext,
				"slyx_pay_error"));
		container_error.setVisibility(View.VISIBLE);
		errText.setText(info);
	}

	/**
	 * Keeps only the payment types that are enabled.
	 * @param allList
	 * @return
	 */
	private PaymentList[] getSupportChargeLists(PaymentList[] allList) {
		// Returns null for a null or empty input, but an empty array when no entry is enabled, and
		// callers must treat both as no payment method; input order is kept.
		PaymentList[] chargeLists = null;
		if (allList != null && allList.length != 0) {
			List<PaymentList> chargeList = new ArrayList<PaymentList>();
			List<Integer> payTypes = PayTypes.getEnabledPayTypes();
			for (PaymentList payment : allList) {
				if (payTypes.contains(payment.getPaymentId())) {
					chargeList.add(payment);
				}
			}
			chargeLists = chargeList.toArray(new PaymentList[chargeList.size()]);
		}
		return chargeLists;
	}

	private void initView() {
		// Replacing the content view drops any views added earlier, so the fields below are looked
		// up again on every call.
		this.setContentView(ResUtil.getLayoutId(mContext, "slyx_pay_activity"));
		titleTv = (TextView) this.findViewById(ResUtil.getId(this,
				"slyx_pay_title"));

		// onCreate stores the title extra in cppayment's notify-url field, so this shows the title
		// the game passed in; cppayment must already be set.
		titleTv.setText(cppayment.getNotifyUrl());
		backIv = (ImageView) findViewById(ResUtil.getId(this,
				"slyx_pay_back"));
		leftLl = (LinearLayout) findViewById(ResUtil.getId(this,
				"left"));
		rightLl = (LinearLayout) findViewById(ResUtil.getId(this,
				"right"));
		backIv.setOnClickListener(this);
		singleGameContentView = (RelativeLayout) findViewById(ResUtil.getId(this,
				"slyx_dt_img_l"));
	}
	
	/**
	 * 全面屏适配
	 */
	private void setonFullscreen(){
		//处理屏幕
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		//显示区域延伸到刘海区域
		if(Build.VERSION.SDK_INT >=28){
			// Only on API 28 and above; older devices keep the default window layout.
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(lp);
			View decorView = getWindow().getDecorView();
			int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			decorView.setSystemUiVisibility(option);
		}
	}

	/**
	 * Saves the account as the session token, then delegates to the overload without an account.
	 */
	public static void start(Context context, String userAccount,
							 String serverId, String server, String roleId, String role, String propsId, int money, String title,
							 String callBackInfo, int type, int chargeSource, CmgePayListener listener) {
		SessionPrefs.saveSessionToken(context, userAccount);
		start(context, serverId, server,roleId, role, propsId, money, title, callBackInfo, type, chargeSource, listener);
	}
	/**
	 * Same as the overload above, but also passes the role power, game order id, amount type, VIP
	 * and level fields.
	 */
	public static void start(Context context, String userAccount,
			String serverId, String server, String roleId, String role, String propsId, int money, String title,
			String callBackInfo, int type, int chargeSource, CmgePayListener listener,int rolePower,String gameOrderId,String amountType,String roleVip,String roleLevel) {
		SessionPrefs.saveSessionToken(context, userAccount);
		start(context, serverId, server, roleId, role , propsId, money , title, callBackInfo, type, chargeSource , listener , rolePower , gameOrderId , amountType,roleVip,roleLevel);
	}

	public static void start(Context context, String serverId, String server, String roleId, String role, String propsId, int money,
			String title, String callBackInfo, int type, int chargeSource, CmgePayListener listener) {
		// The extra keys here are the ones onCreate reads back; EXTRA_YUNWA is never put, so
		// onCreate reads its default 0.
		Intent intent = new Intent();
		PayActivity.listener = listener;
		intent.putExtra(EXTRA_SERVER, server);
		intent.putExtra(EXTRA_SERVERID, serverId);
		intent.putExtra(EXTRA_ROLEID, roleId);
		intent.putExtra(EXTRA_ROLE, role);
		intent.putExtra(EXTRA_PROPSID, propsId);
		intent.putExtra(EXTRA_MONEY, money);
		intent.putExtra(EXTRA_CALLBACKINFO, callBackInfo);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_ROLEID, roleId);
		intent.putExtra(EXTRA_TYPE, type);
		intent.putExtra(EXTRA_CHARGERESOURCE, chargeSource);
		// Needed because the context may not be an Activity, and starting an activity from a
		// non-Activity context needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, PayActivity.class);
		context.startActivity(intent);

		//作为点击事件上报
		Point.doCLICK(context, new ClickData("EV-ClickPBPY01", "" + SessionPrefs.getSessionFieldH(context)));
	}

	public static void start(Context context, String serverId, String server, String roleId, String role, String propsId, int money,
							 String title, String callBackInfo, int type, int chargeSource, CmgePayListener listener,int rolePower,String gameOrderId,String amountType,String roleVip,String roleLevel) {
		// Same as the overload above plus five role and order extras, which onCreate copies into
		// cppayment.
		Intent intent = new Intent();
		PayActivity.listener = listener;
		intent.putExtra(EXTRA_SERVER, server);
		intent.putExtra(EXTRA_SERVERID, serverId);
		intent.putExtra(EXTRA_ROLEID, roleId);
		intent.putExtra(EXTRA_ROLE, role);
		intent.putExtra(EXTRA_PROPSID, propsId);
		intent.putExtra(EXTRA_MONEY, money);
		intent.putExtra(EXTRA_CALLBACKINFO, callBackInfo);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_ROLEID, roleId);
		intent.putExtra(EXTRA_TYPE, type);
		intent.putExtra(EXTRA_CHARGERESOURCE, chargeSource);
		intent.putExtra(EXTRA_ROLE_POWER, rolePower);
		intent.putExtra(EXTRA_GAME_ORDER_ID,gameOrderId);
		intent.putExtra(EXTRA_AMOUNT_TYPE,amountType);
		intent.putExtra(EXTRA_ROLE_LEVEL,roleLevel);
		intent.putExtra(EXTRA_ROLE_VIP,roleVip);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.setClass(context, PayActivity.class);
		context.startActivity(intent);

		//作为点击事件上报
		Point.doCLICK(context, new ClickData("EV-ClickPBPY01", "" + SessionPrefs.getSessionFieldH(context)));

	}
	/**
	 * Shows the payment list on the left, then, when a real-name URL is set and the switch does
	 * not say NOT_NEED, starts real-name binding on top of it.
	 */
	private void success() {
		initView();
		PayListView mPayListView = new PayListView(this);

		LinearLayout.LayoutParams mparam = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		leftLl.addView(mPayListView.createView(), mparam);


		RealNameSwitch realNameSwitch = new RealNameSwitch();
		// The switch is loaded from stored preferences, and the callback below reads it again when
		// binding ends.
		realNameSwitch.loadFromPrefs(getBaseContext());
		// 实名
		String realnameUrl = SdkExtPrefs.getChargeRealnameUrl(this);
		if (realnameUrl != null && !realnameUrl.trim().equals("") && RealNameSwitch.RealNameType.NOT_NEED != realNameSwitch.getRealNameType2()) {
			CallbackHolder.getInstance().bindRealName(this, realnameUrl,
					new CallbackHolder.BindResultCallback() {

						@Override
						public void onResult(boolean isSuccess, RealNameInfo realNameInfo) {
							// Any returned identity info is passed to the user listener and the
							// addiction tracker even when binding reports failure.
							if(CmgeSdkManager.getInstance().userListener != null && realNameInfo!=null) {
								CmgeSdkManager.getInstance().userListener.updateReal(realNameInfo);

							}

							if(realNameInfo!=null){
								AddictionUtil.getInstatnce().updateRealNameInfo(new AddictionRealNameInfo(true, realNameInfo.age));
							}

							// Only a MUST switch turns a failed binding into a failed payment;
							// with any other type the user can still pay.
							if (!isSuccess && RealNameSwitch.RealNameType.MUST == realNameSwitch.getRealNameType2()) {
								PayCallbackInfo info = new PayCallbackInfo();
								info.statusCode = -1;
								info.money = 0;
								info.desc = getResources().getString(ResUtil.getStringId(mContext, "cmge_pay_fail"));
								if(listener != null)
									listener.onPayFinish(info);
								finish();
							}
						}
					});
		}
	}

	/**
	 * Dismisses the waiting dialog and shows the success dialog; the listener is only told when
	 * that dialog's button is pressed, which also closes the activity.
	 */
	public void callback(final PayCallbackInfo info) {

		WaitingDialog.dismissWaitingDialog(dialog);
		successDialog = new PaySuccessDialog(this, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				successDialog.cancel();
				if(listener != null)
					listener.onPayFinish(info);
				finish();
			}
		});
		// If the activity is already finishing, the dialog cannot be shown, so the listener is
		// told at once.
		if (!this.isFinishing()) {
			successDialog.show();
		} else {
			if(listener != null)
				listener.onPayFinish(info);
		}

	}

	/**
	 * Reports a result without the success dialog and closes the screen.
	 */
	public void callbackNotHint(PayCallbackInfo callback) {
		WaitingDialog.dismissWaitingDialog(dialog);
		if(listener != null)
			listener.onPayFinish(callback);
		finish();
	}

	/**
	 * Only notifies the listener; the waiting dialog and the activity stay as they are.
	 */
	public void callbackSmsFastPay(PayCallbackInfo callback) {
		if (listener != null) {
			listener.onPayFinish(callback);
		}
	}

	@Override
	public void cancelWaitingDialog() {
		WaitingDialog.dismissWaitingDialog(dialog);
	}

	@Override
	public void finish() {
		super.finish();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			PayDetailView mPayDetailView = (PayDetailView) mCurrentView;
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Locks on the activity so a back key and a dialog-cancel callback cannot report twice at
		// the same time.
		synchronized (this) {
			// A TermsView on top is only closed; any other state counts as the user leaving,
			// reported as status -1 with money 0.
			if (vStack != null && vStack.size() > 0 && vStack.peek() instanceof TermsView) {
				popViewFromStack();
			} else {
				PayCallbackInfo info = new PayCallbackInfo();
				info.statusCode = -1;
				info.money = 0;
				info.desc = getResources().getString(ResUtil.getStringId(mContext, "cmge_pay_fail"));
				if(listener != null)
					listener.onPayFinish(info);
				finish();
			}
		}
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == ResUtil.getId(mContext, "slyx_pay_back"))
			onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any content view is set, which is why initView comes later.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
		Intent intent = getIntent();
		setonFullscreen();
		// Clears overlays that a recreated activity might have left.
		vStack.clear();
		chargeStyle = new ChargeStyle();

		// Each extra goes into the cppayment field that later code reads back: title is read by
		// initView through getNotifyUrl, and startDoYysPay copies the fields into a PayOrder.
		cppayment = new PayParams2();
		cppayment.setProductId(intent.getStringExtra(EXTRA_SERVERID));

		cppayment.setRoleId(intent.getStringExtra(EXTRA_ROLEID));

		cppayment.setChannelCode(intent.getStringExtra(EXTRA_PROPSID));

		int money = intent.getIntExtra(EXTRA_MONEY, 0);

		// Non-positive or missing money falls back to 50; for example money 0 stores 50, while 600
		// stores 600.
		if (money > 0) {

			cppayment.setAmountType(money);
		} else {
			cppayment.setAmountType(50);
		}

		cppayment.setNotifyUrl(intent.getStringExtra(EXTRA_TITLE));

		cppayment.setOrderId(intent.getStringExtra(EXTRA_SERVER));

		cppayment.setServerId(intent.getStringExtra(EXTRA_ROLE));

		cppayment.setExtraData(intent.getStringExtra(EXTRA_CALLBACKINFO));

		cppayment.setPayType(intent.getIntExtra(EXTRA_YUNWA, 0));

		cppayment.setSign(intent.getStringExtra(EXTRA_AMOUNT_TYPE));

		cppayment.setCallbackUrl(intent.getStringExtra(EXTRA_GAME_ORDER_ID));

		cppayment.setCurrency(intent.getIntExtra(EXTRA_ROLE_POWER,0));

		cppayment.setPayUrl(intent.getStringExtra(EXTRA_ROLE_VIP));

		cppayment.setPayTag(intent.getStringExtra(EXTRA_ROLE_LEVEL));

		type = intent.getIntExtra(EXTRA_TYPE, Integer.MIN_VALUE);
		cppayment.setPrice(type);

		// A custom price and props id are sent only for type 1 or 2 with a positive amount; for
		// example type 2 with money 600 sets price 600, and type 0 leaves it unset.
		if ((type == 1 || type == 2) && money > 0) {
			chargeStyle.setCustomizedPrice(money);
			chargeStyle.setTelecomPayPropsId(intent
					.getStringExtra(EXTRA_PROPSID));
		}
		chargeStyle.setServerId(intent.getStringExtra(EXTRA_SERVERID));
		chargeStyle.setRoleId(intent.getStringExtra(EXTRA_ROLEID));
		chargeStyle.setChargeSource(intent.getIntExtra(EXTRA_CHARGERESOURCE, 0));
		// Canceling this dialog marks the list result as ignored, cancels the task and leaves the
		// screen through onBackPressed; payListTask is read when the cancel happens, after it is
		// assigned below.
		dialog = WaitingDialog.showCancelableWaitingDialog(mContext, new DialogInterface.OnCancelListener() {// 设置点击返回
					public void onCancel(DialogInterface dialog) {
						isCancelDialog = true;
						payListTask.cancel(true);
						onBackPressed(); //取消支付 返回游戏
					}
				});
		payListTask = new PayListTask();
		payListTask.execute();
		IntentFilter mFilter = new IntentFilter();
		// Must match the action the Weixin result sender broadcasts, which carries the same
		// package prefix.
		mFilter.addAction(getPackageName()+WEIXIN_RESULT_RECEVIED);
		// On API 33 and above a receiver for non-system broadcasts must declare whether it is
		// exported; NOT_EXPORTED limits delivery to this app.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(weixinreceiveBroadCast, mFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(weixinreceiveBroadCast, mFilter);
		}
	}


	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; the receiver field is set at construction, so
		// this always runs.
		if(weixinreceiveBroadCast!=null){
			unregisterReceiver(weixinreceiveBroadCast);
		}
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		super.onDestroy();
		Logger2.debug("pay Activity finished ooooooooo");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Keeps getIntent current so code that reads it later sees this intent.
		setIntent(intent);
        // openApi exists only after a QQ entry (id 70) was found in the pay list; it passes the
        // intent back and reports through onOpenResponse.
        if (intent != null && openApi != null) {
            openApi.handleIntent(intent, this);
    	}
		super.onNewIntent(intent);
	}

    @Override
    public void onOpenResponse(BaseResponse response) {
        Logger2.debug(" apiName:" + response.apiName + " isSucess:" + response.isSuccess() + " retCode:" + response.retCode + " retMsg:" + response.retMsg);
        
        // A charge record is sent to the server by ChargeTask on every path, so the order is
        // closed whether or not payment succeeded.
        ChargeResult r = new ChargeResult();
		r.setOrderId(qqOrderId);
		// 70: QQ pay
		r.setPaymentId(70);
        
        if (response != null && response instanceof PayResponse) {  
            PayResponse payResponse = (PayResponse)response;  
            // Only a success that isPayByWeChat does not flag counts; every other response, or a
            // response of another type, falls through to the cancel path.
            if(payResponse.isSuccess() && !payResponse.isPayByWeChat()) {  
                // handle success  

				r.setStatusCode("0");
				r.setDesc("complete");
    			PayCallbackInfo info = new PayCallbackInfo();
    			info.statusCode = 0;
    			info.money = qqPayMoney;
    			info.desc = getResources().getString(ResUtil.getStringId(this, "cmge_pay_success_des"));
    			// On success the listener gets qqPayMoney through callback, which shows the
    			// success dialog.
    			new ChargeTask(PayActivity.this, qqPay, r).start();
    			callback(info);

                return;
            }
        }  
		// Failure keeps the screen open and only shows a toast, so the user can pick another
		// method.
		r.setDesc("cancel");
		r.setStatusCode("-1");
		this.showToastMsg(getResources().getString(ResUtil.getStringId(this, "cmge_pay_fail")));
		new ChargeTask(PayActivity.this, qqPay, r).start();
    }
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void popViewFromStack() {
		// After popping, the new top (if any) is shown; popping the last view leaves the container
		// empty.
		if (vStack != null && vStack.size() > 0) {
			vStack.pop();
			singleGameContentView.removeAllViews();
			if (vStack.size() > 0) {
				singleGameContentView.addView(vStack.peek());
			}
		}		
	}

	@Override
	public void popViewFromStackWithUpdatedContent() {
	}

	@Override
	public void pushViewToStack(BaseView view) {
		if (vStack != null ) {
			vStack.add(view);
			singleGameContentView.removeAllViews();
			singleGameContentView.addView(view);
		}
	}

	/**
	 * Also records the view as mCurrentView, so a later Weixin broadcast can find it.
	 */
	public void replaceRight(PayBaseView payDetailView) {
		mCurrentView = payDetailView;
		LinearLayout.LayoutParams mparam = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		rightLl.removeAllViews();
		rightLl.addView(payDetailView.createView(), mparam);

	}

	@Override
	public void setTitleDesc(int visibility, String desc) {
		// A null desc changes only the visibility and keeps the current text.
		titleTv.setVisibility(visibility);
		if(desc != null)
			titleTv.setText(desc);
	}

	@Override
	public void setTitleStep1Content(String content) {
	}

	@Override
	public void setTitleStep2Content(String content) {
	}

	@Override
	public void showBottomBar(boolean visibily) {
	}

	@Override
	public void showLogoBar(int visibily) {
	}

	@Override
	public void showMenuDeal(int visibily, int type) {
	}

	@Override
	public void showMenuItems(int visibly, int type) {
	}

	@Override
	public void showTitileCloseButton(boolean visibly) {
	}

	@Override
	public void showTitleBar(boolean visibly) {
	}

	@Override
	public void showTitleSteps(int visibly, int type) {
	}

	@Override
	public void showToastMsg(final String msg) {
		// Posted to the UI thread so background task code can call it too.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(PayActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void showWaitingDialog() {
		// Replaces the dialog field, which the dismiss calls elsewhere use.
		dialog = WaitingDialog.showWaitingDialog(this);

	}

	/**
	 * Creates an order on the server for a telecom payment and, for fast pay, returns to the game
	 * on any error; the waiting dialog is shown right after the task starts.
	 */
	public void startDoYysPay(final TelecomPayInfo2 tpay, final int paymentId, final boolean isDoingFastPay) {
		Logger2.info("Start to do YYS payment");
		getOrderIdSyncTask = new BaseAsyncTask<ChargeResponse2>() {
			PayOrder order = null;

			protected ChargeResponse2 fetchOrder() {
				// The PayOrder fields come from the cppayment fields that onCreate filled from the
				// intent extras, with the amount taken from the chosen telecom entry.
				order = new PayOrder();
				order.setExtraData(cppayment.getExtraData());
				order.setPayType(paymentId);
				order.setServerId(cppayment.getServerId());
				order.setRoleId(cppayment.getRoleId());
				order.setProductId(cppayment.getOrderId());
				order.setProductName(cppayment.getProductId());
				order.setAmount(tpay.money);
				order.setChargeStyle(cppayment.getPayType());
				order.setSign(cppayment.getPayUrl());
				order.setCurrency(cppayment.getCurrency());
				order.setNotifyUrl(cppayment.getCallbackUrl());
				order.setCallbackUrl(cppayment.getSign());
				order.setPayUrl(cppayment.getChannelCode());
				order.setTradeNo(cppayment.getPayTag());
				return LoginApiClient.getInstance(mContext).yysCharge(order, tpay);
			}

			protected void handleResult(ChargeResponse2 charge) {
				WaitingDialog.dismissWaitingDialog(dialog);
				if (charge != null) {
					if (charge.code == 0) {

						if (charge.chargeCode != null
								&& !"".equals(charge.chargeCode)) {
							if (paymentId == 25) {
							} else if (paymentId == 26) {
							} else if (paymentId == 28) {
							}
						}

					} else {

						// An error code shows the server message only when one is present; fast
						// pay then leaves the screen, while normal pay stays on the list.
						if (charge.message != null
								&& !"".equals(charge.message)) {
							showToastMsg(charge.message);
							if (isDoingFastPay) {
								onBackPressed();
							}
						}
					}
				} else {
					// A null response is treated as a network failure.
					showToastMsg(StringResUtil.getString(mContext, ResUtil.getStringId(
							mContext, "slyx_netwrok_error")));
					if (isDoingFastPay) {
						onBackPressed();
					}
				}
			}

			@Override
			protected ChargeResponse2 doInBackground() {
				return fetchOrder();
			}

			@Override
			public Activity getOwnerActivity() {
				return PayActivity.this;
			}

			@Override
			protected void onCancelled() {
				Logger2.info("Getting orderid cancelled.");
			}

			@Override
			protected void onPostExecute(ChargeResponse2 result) {
				handleResult(result);
			}
		};
		getOrderIdSyncTask.execute();
		dialog = WaitingDialog.showCancelableWaitingDialog(this,
				new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						if (getOrderIdSyncTask != null) {
							getOrderIdSyncTask.cancel(true);
							if (isDoingFastPay) {
								onBackPressed(); //取消支付 返回游戏
							}
						}
					}
				});
	}

	/**
	 * Picks a telecom method for fast pay; with none usable it falls back to the normal list.
	 */
	void success_fast_pay_first() {

		int paymentId = Integer.MIN_VALUE;
		TelecomPayInfo2 yys = null;

		// Later matches overwrite earlier ones. yys and paymentId are only replaced when the entry
		// has at least one telecom pay, and then yys takes that entry's first one.
		int length = chargeLists.length;
		// For example, entries 25 with one telecom pay and then 28 with none leave paymentId 25
		// and yys set to entry 25's first pay.
		for (int i = 0; i < length; i++) {
			PaymentList list = chargeLists[i];
			int payid = list.getPaymentId();
			switch (payid) {
			
			case 25:
			case 26:
			case 28:

				if (list.telecomPays != null && list.telecomPays.size() > 0) {

					TelecomPayInfo2 money = list.telecomPays.get(0);

					yys = money;
					paymentId = payid;
				}
				break;
			}
		}
		if (paymentId == Integer.MIN_VALUE || yys == null) {
			success();
			return;
		}
		startDoYysPay(yys, paymentId, true);
	}
	/**
	 * Loads the payment-method list in the background and decides, on the UI thread, which screen
	 * to show.
	 */
	class PayListTask extends BaseAsyncTask<String> {

		protected String fetchPayList() {
			Logger2.info("获取支付列表");
			return LoginApiClient.getInstance(mContext).getPayList(
					chargeStyle);
		}

		/**
		 * Runs after the dialog is dismissed, so it returns early when the user already canceled.
		 */
		protected void showPayList(String info) {
			WaitingDialog.dismissWaitingDialog(dialog);

			if (isCancelDialog) {
				return;
			}

			// Starts with the generic failure text, which is replaced only by a non-empty server
			// error message.
			StringBuffer errbuf = new StringBuffer(mContext.getResources().getString(
					ResUtil.getStringId(mContext, "slyx_pay_paylist_fail")));

			if (!StringUtil.isBlank(info)) {
				Result e = JsonUtil.fromJson(Result.class, info);
				// A success code with no usable list still falls through to fail with the generic
				// text.
				if (e != null && e.code == 0) {
					ChargeStyleResp resp = JsonUtil.parseObject(
							ChargeStyleResp.class, info);

					if (resp != null
							&& !StringUtil.isBlank(resp.getChargeLists())) {
						helpInfo = resp.getHelpInfo();
						Logger2.info(resp.getChargeLists());

						PaymentList[] allLists = JsonUtil.parseArray(
								PaymentList.class, resp.getChargeLists());
						PaymentList[] supportLists = getSupportChargeLists(allLists);
						couponList = JsonUtil.parseArray(TelecomPayInfo.class,
								resp.getCouponLists());
						if (null != supportLists && supportLists.length != 0 && null != PayActivity.this) {
							chargeLists = supportLists;
							// Each QQ entry (id 70) creates the QQ API client with its app id and
							// lets it check the launch intent.
							for (int i = 0; i < supportLists.length; i++) {
								// 70: QQ pay
								if(70 == supportLists[i].getPaymentId()) {
									qqAppId = supportLists[i].getAppId();
									openApi = OpenApiFactory.getInstance(PayActivity.this,qqAppId);
									openApi.handleIntent(getIntent(), PayActivity.this);
								}
							}
							
							// Type 2 tries a fast telecom payment first; any other type shows the
							// full list.
							if (type == 2) {

								success_fast_pay_first();
							} else {
								success();
							}
							return;
						}
					}
				}

				if (e != null && e.code != 0 && e.message != null
						&& e.message.length() != 0) {
					errbuf.delete(0, errbuf.length());
					errbuf.append(e.message);
				}
			}
			fail(errbuf.toString());
		}

		@Override
		protected String doInBackground() {
			return fetchPayList();
		}

		@Override
		public Activity getOwnerActivity() {
			return PayActivity.this;

		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPostExecute(String result) {
			showPayList(result);
		}
	}

	/**
	 * Forwards a Weixin result to the current detail view; if that view is missing or is not a
	 * WeixinPayView, the exception is caught and only logged.
	 */
	private class WeixinResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The extras are read outside the try block, so the broadcast must carry an extras
			// bundle.
			String sign = intent.getExtras().getString("APP_SIGN");
			int rtCode = intent.getExtras().getInt("RESULT");
			try {
				Logger2.debug("=======WeixinReceiveBroadCast========resultCode:"+rtCode);
				((WeixinPayView) mCurrentView).onWeixinResult(rtCode,sign);
			} catch (Exception e) {

				Logger2.debug("not weinxinPayView");
			}
		}
	}
}
