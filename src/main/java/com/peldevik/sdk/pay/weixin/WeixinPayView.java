/*
 * Drives the pay screen for this payment channel. A confirm click validates input, then an async
 * task builds a PayOrder from the caller's payment info and requests a charge. On an accepted
 * reply it either reports success at once, or passes a WeixinCharge to a web page, an H5 helper,
 * or the external plugin, installing the plugin first if needed. Outcomes return through
 * messageHandler on the main thread or through onWeixinResult, and are reported to the activity
 * and to the server through ChargeTask. orderId, payOrder and pendingCharge are set by the charge
 * flow, and the later result paths depend on them.
 */
package com.peldevik.sdk.pay.weixin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.peldevik.sdk.common.entity.SdkExtPrefs;
import com.peldevik.sdk.common.util.BaseAsyncTask;
import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.common.util.StringResUtil;
import com.peldevik.sdk.common.util.WaitingDialog;
import com.peldevik.sdk.login.helper.LoginApiClient;
import com.peldevik.sdk.pay.PayActivity;
import com.peldevik.sdk.pay.WebViewActivity;
import com.peldevik.sdk.pay.common.task.ChargeTask;
import com.peldevik.sdk.pay.common.task.PayErrorToast;
import com.peldevik.sdk.pay.common.entity.ChargeResult;
import com.peldevik.sdk.pay.common.entity.PayCallbackInfo;
import com.peldevik.sdk.pay.common.entity.PayOrder;
import com.peldevik.sdk.pay.common.views.PayDetailView;
import com.peldevik.sdk.utils.H5PayHelper;
import com.peldevik.sdk.utils.ResUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class WeixinPayView extends PayDetailView implements View.OnClickListener {

	/**
	 * Passed to H5PayHelper.startPay; nothing in this class assigns it.
	 */
	public Handler resultHandler = null;
	public BaseAsyncTask<ChargeResponse> chargeTask = null;
	private String orderId = null;

	private PayOrder payOrder;

	/**
	 * Set in startWeixinPay. checkPaymentOnResume only queries when it is non-null, and
	 * queryPayResult reads the query URL from it.
	 */
	private WeixinCharge pendingCharge = null;
	private BaseAsyncTask<String> queryTask;
	private Handler messageHandler = null;
	private WaitingDialog progressDialog = null;

	public WeixinPayView(PayActivity payActivity, int payType) {
		super(payActivity, payType);
		// Bound to the main looper, so results posted by the web page, the H5 helper or the query
		// task are handled on the UI thread. Only the text "success" in any letter case counts as
		// paid; anything else, e.g. "fail", goes to notifyPayFailed. message.obj must be non-null,
		// because toString is called on it first.
		messageHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				Logger2.log(message.obj.toString());
				Boolean result = false;
				ChargeResult chargeResult = new ChargeResult();
				chargeResult.setOrderId(orderId);
				chargeResult.setPaymentId(chargeItem.getPaymentId());

				String resultStr = message.obj.toString();
				chargeResult.setDesc(resultStr);
				if (resultStr.equalsIgnoreCase("success")) {
					chargeResult.setStatusCode("0");
					result = true;
					onPayResult(payOrder, chargeResult, result);
				} else {
					chargeResult.setStatusCode("-1");
					notifyPayFailed(payOrder, chargeResult);
				}

			}
		};
	}

	/**
	 * Reports the failure to the server through ChargeTask, and to the caller through
	 * callbackNotHint with status -1 and amount 0.
	 */
	private void notifyPayFailed(PayOrder payOrder, ChargeResult chargeResult) {
		new ChargeTask(activity, payOrder, chargeResult).start();

        PayCallbackInfo payInfo = new PayCallbackInfo();
        payInfo.statusCode = -1;
        payInfo.money = 0;
        payInfo.desc = activity.getResources().getString(ResUtil.getStringId(activity, "cmge_pay_fail"));
        activity.callbackNotHint(payInfo);
	}

	/**
	 * Synchronized and cancel-then-replace, so this view keeps at most one query task. An earlier
	 * task is cancelled with interruption before the new one starts.
	 */
	private synchronized void queryOrderStatus() {
		try {
			if (queryTask != null) {
				queryTask.cancel(true);
				queryTask = null;
			}
			queryTask = new BaseAsyncTask<String>() {

				private String queryPayResult() {

					String result = null;
					HttpURLConnection conn = null;
					InputStreamReader isr = null;
					// A missing or empty query URL returns null, which handleQueryResult treats as
					// a failure.
					String queryUrl = pendingCharge.getQueryUrl();

					if (queryUrl == null || queryUrl.equals("")) {
						return result;
					}

					try {
						URL myURL = new URL(queryUrl);

						// 最多查询3次
						for (int i = 0; i < 3; i++) {
							// An exception while connecting or reading skips the remaining
							// attempts and leaves result null.
							conn = (HttpURLConnection) myURL.openConnection();

							if (conn.getResponseCode() == 200) {
								isr = new InputStreamReader(conn.getInputStream());
								BufferedReader reader = new BufferedReader(isr);
								StringBuffer buffer = new StringBuffer();
								String line = "";
								while ((line = reader.readLine()) != null) {
									buffer.append(line);
								}
								result = buffer.toString();
								break;
							} else {
								conn.disconnect();
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									return result;
								}
							}
						}

					} catch (Exception e) {

						e.printStackTrace();
					} finally {
						if (conn != null) {
							conn.disconnect();
						}
						if (isr != null) {
							try {
								isr.close();
							} catch (IOException e) {

								e.printStackTrace();
							}
						}
					}

					return result;
				}

				private void handleQueryResult(String result) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					com.peldevik.sdk.common.views.WaitingDialog.dismissWaitingDialog(dialog);
					Message msg = messageHandler.obtainMessage();
					msg.what = 1;
					// A case-insensitive substring test, so any body that contains "success" in
					// some form counts as paid.
					if (result == null || !result.toLowerCase().contains("SUCCESS".toLowerCase())) {
						msg.obj = "fail";
					} else {
						msg.obj = "success";
					}
					messageHandler.sendMessage(msg);
				}

				@Override
				public Activity getOwnerActivity() {
					return activity;
				}

				@Override
				protected String doInBackground() {
					return queryPayResult();
				}

				@Override
				protected void onPostExecute(String result) {
					handleQueryResult(result);

				}

				@Override
				protected void onCancelled() {

				}

			};
			queryTask.execute();
			// The dialog is shown after execute has been called. Its cancel listener does nothing,
			// so dismissing it does not stop the query.
			dialog = com.peldevik.sdk.common.views.WaitingDialog.showCancelableWaitingDialog(activity, new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// Even when setup throws, a "fail" message is posted so that the failure path still
			// runs.
			dialog.cancel();
			PayErrorToast.show(activity, activity.getResources().getString(ResUtil.getStringId(activity, "cmge_pay_paymoney_not_format")));

			Message msg = messageHandler.obtainMessage();
			msg.what = 1;
			msg.obj = "fail";
			messageHandler.sendMessage(msg);
		}

	}

	/**
	 * Succeeds only when errCode is 26000 and transaction equals the fixed string, ignoring case.
	 * Short-circuiting means transaction is only dereferenced for that code, and then it must be
	 * non-null. Every other code gives status "-1", and only -2 gets its own toast. ChargeTask
	 * reports the result to the server in every case.
	 */
	public void onWeixinResult(int errCode, String transaction) {
		boolean result = false;
		ChargeResult chargeResult = new ChargeResult();
		chargeResult.setOrderId(orderId);
		chargeResult.setPaymentId(chargeItem.getPaymentId());

		chargeResult.setDesc("" + errCode);
		if (errCode == 26000 && transaction.equalsIgnoreCase("1377F0FA5EF583AC01E7158E09051BF6")) {
			chargeResult.setStatusCode("0");
			result = true;
		} else if (errCode == -1) {
			chargeResult.setStatusCode("-1");
		} else if (errCode == -2) {
			chargeResult.setStatusCode("-1");
		} else {
			chargeResult.setStatusCode("-1");
		}

		if (result) {
            PayCallbackInfo payInfo = new PayCallbackInfo();
            payInfo.statusCode = 0;
            // The paid amount is parsed again from the input box; text that is not a number throws
            // here.
            payInfo.money = Double.parseDouble(moneyEdit.getText().toString());
            payInfo.desc = activity.getResources().getString(ResUtil.getStringId(activity, "cmge_pay_success_des"));
            activity.callback(payInfo);

		} else {
			if (errCode == -2) {
				this.showToast(activity.getResources().getString(ResUtil.getStringId(activity, "slyx_cannot_do_weixin_pay_info")));
			} else {
				this.showToast(activity.getResources().getString(ResUtil.getStringId(activity, "cmge_pay_fail")));

			}
		}
		new ChargeTask(activity, payOrder, chargeResult).start();
	}

	/**
	 * Chooses a route in this order: a non-empty payUrl opens WebViewActivity, then a non-empty
	 * h5PayUrl goes through H5PayHelper. Otherwise the plugin is launched if installed at the
	 * required version, or the user is asked to install it. pendingCharge is stored first, so a
	 * later status query can use this charge's query URL.
	 */
	public void startWeixinPay(WeixinCharge charge) {

        Logger2.log("activity = " + activity.getClass().getName());
		String payUrl = charge.getPayUrl();

		pendingCharge = charge;

		if (payUrl != null && !payUrl.equals("")) {
			WebViewActivity.startPageWithExtras(activity, messageHandler, 1, payUrl, cpPaymentInfo.getTitle(), 1,
							orderId, 22, "");
		} else {

			String h5PayUrl = charge.getH5PayUrl();
			if (h5PayUrl != null && !h5PayUrl.equals("")) {
				H5PayHelper h5Helper = new H5PayHelper(activity, Boolean.valueOf(true), charge.getPaymentId(),
								charge.getReturnUrl());

				// For payment id 223 a waiting dialog is shown. Its callback runs
				// checkPaymentOnResume, which asks the server for the outcome instead of waiting
				// on the H5 result.
				if (223 == charge.getPaymentId()) {
					progressDialog = new WaitingDialog(activity, new WaitingDialog.ChoiceCallback() {
						@Override
						public void onChoice(boolean isOk) {
							checkPaymentOnResume();
						}
					});
					progressDialog.show();
				}

				h5Helper.startPay(h5PayUrl, messageHandler, resultHandler, 1);

			} else if (!WeixinPayHelper.isPluginInstalled(activity)) {
				AlertDialog.Builder flashDialog = new AlertDialog.Builder(activity);
				flashDialog.setMessage(activity.getResources().getString(ResUtil.getStringId(activity, "slyx_isinsatll_winxinapk")));
				flashDialog.setPositiveButton(activity.getResources().getString(ResUtil.getStringId(activity, "slyx_confirm")), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Starting the installer reports no result. Only the cancel button closes
						// the order, as a failure with code -1.
						WeixinPayHelper.installPluginApk(activity);
						dialog.dismiss();
					}
				});
				flashDialog.setNegativeButton(activity.getResources().getString(ResUtil.getStringId(activity, "cmge_cancel")), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						onWeixinResult(-1, "");
					}
				});
				flashDialog.show();
			} else {
				WeixinPayHelper.launchPayPlugin(activity, charge);
			}
		}
	}

	@Override
	public void onInit() {
		initViews();
	}

	public void initViews() {
		View.OnClickListener lis = this;

		confirmButton.setOnClickListener(lis);
		chargeMoneyBtn.setOnClickListener(lis);

	}

	/**
	 * Runs only when checkInput passes. The order is built and sent from doInBackground, and the
	 * reply is handled in onPostExecute, both through the helper methods below.
	 */
	void hasAvailableCoupon() {
		if (checkInput()) {
			try {
				chargeTask = new BaseAsyncTask<ChargeResponse>() {

					private ChargeResponse requestCharge() {
						payOrder = new PayOrder();
						payOrder.setExtraData(cpPaymentInfo.getExtraData());
						payOrder.setPayType(chargeId);

						payOrder.setServerId(cpPaymentInfo.getServerId());
						payOrder.setRoleId(cpPaymentInfo.getRoleId());
						payOrder.setProductId(cpPaymentInfo.getProductId());
						payOrder.setProductName(cpPaymentInfo.getProductName());
						payOrder.setChargeStyle(cpPaymentInfo.getChargeStyle());

						payOrder.setAmount(Double.parseDouble(moneyEdit.getText().toString()));
						payOrder.setCallbackUrl(cpPaymentInfo.getCallbackUrl());
						payOrder.setNotifyUrl(cpPaymentInfo.getNotifyUrl());
						payOrder.setCurrency(cpPaymentInfo.getCurrency());
						payOrder.setTradeNo(cpPaymentInfo.getTradeNo());
						payOrder.setPayUrl(cpPaymentInfo.getPayUrl());
						payOrder.setSign(cpPaymentInfo.getSign());

						if (selectedCoupon != null) {
							// The coupon id is parsed as an int and stored as the channel type; a
							// non-numeric id throws.
							payOrder.setChannelType(Integer.parseInt(selectedCoupon.getCouponId()));
						}

						return LoginApiClient.getInstance(activity).weixinCharge(payOrder);
					}

					private void handleChargeResponse(ChargeResponse resp) {
						com.peldevik.sdk.common.views.WaitingDialog.dismissWaitingDialog(dialog);
						if (resp != null) {
							// Code 0 means the server accepted the order. The order id is made
							// current before any payment route starts, because the result paths
							// read it.
							if (resp.code == 0) {
								orderId = resp.orderId;
								setCurrentOrder(orderId);

								// Payment UI starts only when the amount to pay is non-zero and
								// payStatus is not already "success". A zero amount, e.g. after a
								// full coupon, or a payStatus of "success", reports success
								// directly. The extra toast is shown only in the second case.
								if (Double.parseDouble(getPayAmount()) != 0.0 && !"success".equals(resp.payStatus)) {
									WeixinCharge charge = new WeixinCharge(resp, chargeId);
									startWeixinPay(charge);
								} else {
									ChargeResult chargeResult = new ChargeResult();
									chargeResult.setOrderId(orderId);
									chargeResult.setPaymentId(chargeItem.getPaymentId());

									chargeResult.setStatusCode("0");
									onPayResult(payOrder, chargeResult, true);

									if ("success".equals(resp.payStatus)) {
										Toast.makeText(
														activity,
														StringResUtil.getString(activity, ResUtil.getStringId(activity, ("cmge_pay_success_des_virtual"))),
														Toast.LENGTH_SHORT).show();
									}
								}
							} else {
								// Other codes show the server's message only when it is non-empty.
								// A null response is treated as a network error.
								if (resp.message != null && !"".equals(resp.message)) {
									activity.showToastMsg(resp.message);
								}
							}
						} else {
							activity.showToastMsg(StringResUtil.getString(activity, ResUtil.getStringId(activity, ("slyx_netwrok_error"))));
						}
					}

					@Override
					protected ChargeResponse doInBackground() {
						return requestCharge();
					}

					@Override
					protected void onPostExecute(ChargeResponse chargeResp) {
						handleChargeResponse(chargeResp);
					}

					@Override
					protected void onCancelled() {
					}

					@Override
					public Activity getOwnerActivity() {
						return activity;
					}

				};

				chargeTask.execute();
				// Cancelling the waiting dialog cancels the charge task with interruption.
				// onCancelled does nothing, so no pay result is reported in that case.
				dialog = com.peldevik.sdk.common.views.WaitingDialog.showCancelableWaitingDialog(activity, new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						if (chargeTask != null) {
							chargeTask.cancel(true);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				PayErrorToast.show(activity, activity.getResources().getString(ResUtil.getStringId(activity, "cmge_pay_paymoney_not_format")));
			}
		}

	}

	public void checkPaymentOnResume() {
		// Runs only for charge id 223, and only after a charge with an order id has started. The
		// order id is saved to preferences before the query is made.
		if (223 == chargeId && pendingCharge != null && orderId != null) {
			SdkExtPrefs.setPhoneH5OrderId(activity, orderId);
			queryOrderStatus();
		}
	}

	@Override
	public void onClick(View v) {
		// View ids are looked up by resource name at run time, so the layout must define both
		// names for these branches to match.
		int id = v.getId();
		if (id == ResUtil.getId(activity, "slyx_pay_chargemoney")) {
			showAmountPicker();
		} else if (id == ResUtil.getId(activity, "slyx_paydetail_confirm")) {
			hasAvailableCoupon();
		}
	}
}
