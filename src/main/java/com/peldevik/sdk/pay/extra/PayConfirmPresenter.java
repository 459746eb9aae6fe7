/*
 * Drives the pay-confirm screen. The confirm button builds a PayOrder from cpPaymentInfo and the
 * entered amount and requests an order number off the main thread. The request then either reports
 * success at once or opens the channel's payment page in WebViewActivity. That page's results come
 * back as Messages to resultHandler, which turns them into a ChargeResult for onPayResult.
 * Cancelling the waiting dialog cancels orderTask.
 */
package com.peldevik.sdk.pay.extra;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.peldevik.sdk.common.entity.Result;
import com.peldevik.sdk.common.util.BaseAsyncTask;
import com.peldevik.sdk.common.util.DialogHelper;
import com.peldevik.sdk.common.util.JsonUtil;
import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.common.util.StringResUtil;
import com.peldevik.sdk.common.util.StringUtil;
import com.peldevik.sdk.common.views.WaitingDialog;
import com.peldevik.sdk.login.helper.LoginApiClient;
import com.peldevik.sdk.pay.PayActivity;
import com.peldevik.sdk.pay.WebViewActivity;
import com.peldevik.sdk.pay.common.task.PayErrorToast;
import com.peldevik.sdk.pay.common.entity.ChargeResponse;
import com.peldevik.sdk.pay.common.entity.ChargeResult;
import com.peldevik.sdk.pay.common.entity.PayOrder;
import com.peldevik.sdk.pay.common.views.PayDetailView;
import com.peldevik.sdk.utils.ResUtil;

public class PayConfirmPresenter extends PayDetailView implements
		View.OnClickListener {
	public BaseAsyncTask<String> orderTask = null;
	private PayOrder payRequest;
	private String paymentId = null;
	private Handler resultHandler = null;
	private DialogHelper pendingDialog = null;

	public PayConfirmPresenter(PayActivity c, int style) {
		super(c, style);
		// The Handler runs on the main Looper, so onPayResult is called on the UI thread whichever
		// thread sends the message.
		resultHandler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				// Expects obj to be a result string: for example, "SUCCESS" gives status "0" and
				// state true, while "failed" or a cancellation text gives "-1" and false. orderId
				// is paymentId, the order number stored by the last accepted request.
				Logger2.log(msg.obj.toString());
				Boolean state = false;
				ChargeResult result = new ChargeResult();
				result.setOrderId(paymentId);
				result.setPaymentId(chargeItem.getPaymentId());
				String resultDes = msg.obj.toString();
				result.setDesc(resultDes);
				if (resultDes.equalsIgnoreCase("success")) {
					state = true;
					result.setStatusCode("0");
				}else {
					result.setStatusCode("-1");
				}

				onPayResult(payRequest, result, state);
			}

		};
	}

	/**
	 * 直接打开支付链接
	 */
	public void openPayWebPage(ExtraInfo channelStyle) {
		// Passes what-code 1, the order number as order id, chargeId as payment id and an empty
		// referer, so WebViewActivity adds no caller Referer even for payment 223; a null or empty
		// URL opens nothing.
		String url = channelStyle.getValue();
		if (url != null && !url.equals("")) {
			WebViewActivity.startPageWithExtras(activity, resultHandler,
					1, url, cpPaymentInfo.getPayTitle(),
					WebViewActivity.OPEN_TYPE_PAY, paymentId, chargeId, "");
		}
	}

	@Override
	public void initViews2() {
		initViews();
	}

	public void initViews() {
		confirmButton.setOnClickListener(this);
		chargeMoneyBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResUtil.getId(activity, "slyx_pay_chargemoney")) {
			showAmountPicker();
		} else if (id == ResUtil.getId(activity, "slyx_paydetail_confirm")) {
			submitPayment();
		}
	}

	void submitPayment() {
		if (checkInput()) {
			try {
				orderTask = new BaseAsyncTask() {

					protected String requestPayOrder() {
						// A new PayOrder is built for each request and kept in payRequest, which
						// onPayResult later receives on both the direct-success path and the
						// resultHandler path.
						payRequest = new PayOrder();
						payRequest.setExtraData(cpPaymentInfo.getExtraData());
						payRequest.setTradeNo(String.valueOf(chargeId));
						payRequest.setServerId(cpPaymentInfo.getServerId());
						payRequest.setRoleId(cpPaymentInfo.getRoleId());
						payRequest.setProductId(cpPaymentInfo.getProductId());
						payRequest.setProductName(cpPaymentInfo.getProductName());
						payRequest.setPayUrl(cpPaymentInfo.getPayUrl());
						// The amount is parsed from moneyEdit as a double; for example, "6.00"
						// gives 6.0.
						payRequest.setAmount(Double.parseDouble(moneyEdit
								.getText().toString()));
						payRequest.setCallbackUrl(cpPaymentInfo.getCallbackUrl());
						payRequest.setNotifyUrl(cpPaymentInfo.getNotifyUrl());
						payRequest.setSign(cpPaymentInfo.getSign());
						// These later setters replace the trade number, pay URL and sign set
						// above, so the values sent come from getTradeNo, getPayPageUrl and
						// getSignature.
						payRequest.setTradeNo(cpPaymentInfo.getTradeNo());
						payRequest.setPayUrl(cpPaymentInfo.getPayPageUrl());
						payRequest.setSign(cpPaymentInfo.getSignature());
						if (selectedCoupon != null) {
							// When a coupon is selected, its id goes into the callback URL field
							// in place of the value set above.
							payRequest.setCallbackUrl(selectedCoupon.getCouponId());
						}
						return LoginApiClient.getInstance(activity).getChargeOrderNo(
								payRequest);
					}

					protected void handleResponse(String result) {
						WaitingDialog.dismissWaitingDialog(dialog);
						// A blank body is treated as a network failure and shows the
						// slyx_netwrok_error toast.
						if (!StringUtil.isBlank(result)) {
							Result state = JsonUtil.fromJson(Result.class,
									result);
							// Only code 0 is parsed further as a ChargeResponse; a non-zero code
							// shows the server message if there is one, and otherwise shows
							// nothing.
							if (state != null && state.code == 0) {
								ChargeResponse payResponse = JsonUtil
										.fromJsonStrict(ChargeResponse.class,
												result);
								if (payResponse != null) {
									setCurrentOrder(payResponse.getOrderNo());

									paymentId = payResponse.getOrderNo();
									// Success is reported without any page when the amount is zero
									// (for example, "0.00" parses to 0.0) or when the extra info
									// is "success"; the virtual-success toast appears only in the
									// second case.
									if (Double.parseDouble(getPayAmount()) == 0
											|| payResponse.getExtraInfo()
													.equals("success")) {
										ChargeResult chargeResult = new ChargeResult();
										chargeResult.setOrderId(paymentId);
										chargeResult.setPaymentId(chargeItem.getPaymentId());
										chargeResult.setStatusCode("0");
										onPayResult(payRequest, chargeResult, true);
										if (payResponse.getExtraInfo().equals(
												"success")) {
											Toast.makeText(
													activity,
													StringResUtil
															.getString(
																	activity,
																	ResUtil.getStringId(
																			activity,
																			"cmge_pay_success_des_virtual")),
													Toast.LENGTH_SHORT).show();
										}
									} else {
												// Otherwise the channel style must carry a page URL;
												// without one, the user sees the network error
												// toast.
												ExtraInfo extraInfo = payResponse.getChannelStyle();
												if (extraInfo!=null&&extraInfo.getValue()!=null&&!extraInfo.getValue().equals("")){
													openPayWebPage(extraInfo);
                                                    }else{

														activity.showToastMsg(StringResUtil
																.getString(
																		activity,
																		ResUtil.getStringId(
																				activity,
																				"slyx_netwrok_error")));
												}
									}
								}
							} else if (state != null && state.message != null
									&& !"".equals(state.message)) {
								activity.showToastMsg(state.message);
							}
						} else {
							activity.showToastMsg(StringResUtil.getString(
									activity, ResUtil.getStringId(activity,
											"slyx_netwrok_error")));
						}
					}

					@Override
					protected Object doInBackground() {
						return requestPayOrder();
					}

					@Override
					public Activity getOwnerActivity() {
						return activity;
					}

					@Override
					protected void onCancelled() {
						WaitingDialog.dismissWaitingDialog(dialog);
					}

					@Override
					protected void onPostExecute(Object result) {
						handleResponse((String) result);
					}

				};
				orderTask.execute();
				// When the user cancels this dialog, orderTask is cancelled, and its onCancelled
				// dismisses the dialog in place of handleResponse.
				dialog = WaitingDialog.showCancelableWaitingDialog(activity,
						new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								if (orderTask != null) {
									orderTask.cancel(true);
								}
							}
						});
			} catch (Exception e) {
				// Any exception raised while creating or starting the task, or while showing the
				// dialog, is reported as an amount-format error.
				e.printStackTrace();

				PayErrorToast.show(activity,
						activity.getResources().getString(
								ResUtil.getStringId(activity,
										"cmge_pay_paymoney_not_format")));
			}
		}
	}
}
