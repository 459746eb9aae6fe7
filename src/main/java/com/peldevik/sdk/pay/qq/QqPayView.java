/*
 * Runs a QQ wallet payment from the pay detail screen. On confirm it checks the amount and builds
 * a PayOrder from the game's payment info on a background task. It then asks the server for a
 * charge order and, on success, either reports payment at once for a zero amount or fills a PayApi
 * request from the returned sign JSON and hands it to the mobile QQ client. onShow has to run
 * before any click because it wires the listeners. The order, the parsed amount and the server
 * order number are also stored on the activity as qqPay, qqPayMoney and qqOrderId.
 */
package com.peldevik.sdk.pay.qq;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.view.View;
import android.view.View.OnClickListener;

import com.peldevik.sdk.common.util.BaseAsyncTask;
import com.peldevik.sdk.common.util.JsonUtil;
import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.common.util.StringUtil;
import com.peldevik.sdk.common.entity.Result;
import com.peldevik.sdk.common.views.WaitingDialog;
import com.peldevik.sdk.login.helper.LoginApiClient;
import com.peldevik.sdk.pay.PayActivity;
import com.peldevik.sdk.pay.common.entity.ChargeResponse;
import com.peldevik.sdk.pay.common.entity.ChargeResult;
import com.peldevik.sdk.pay.common.entity.PayOrder;
import com.peldevik.sdk.pay.common.util.PaymentToast;
import com.peldevik.sdk.pay.common.views.PayDetailView;
import com.peldevik.sdk.utils.ResUtil;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

public class QqPayView extends PayDetailView implements OnClickListener{
	public QqPayView(PayActivity qqActivity, int payType) {
		super(qqActivity, payType);
		// The handle is bound to the activity's QQ app id at construction, so a later change to
		// qqAppId is not seen by it.
		openApi = OpenApiFactory.getInstance(qqActivity, qqActivity.qqAppId);
	}

	/**
	 * Kept in a field so that the waiting dialog's cancel listener can reach the running request.
	 */
	private BaseAsyncTask<String> orderTask;
	
	IOpenApi openApi;
	/**
	 * Rebuilt on every request and passed to onPayResult on the zero-amount path.
	 */
	private PayOrder qpOrder;

	@Override
	public void onShow() {
		initViews();
		
		// Payment is disabled if any of these holds: there is no app id, QQ is not installed, or
		// the installed QQ lacks the "pay" API. In that case only the cannot-pay layout stays
		// visible.
		if(activity.qqAppId == null || activity.qqAppId.equals("") || !openApi.isMobileQQInstalled() || !openApi.isMobileQQSupportApi("pay")){
			cannotPayLayout.setVisibility(View.VISIBLE);
			moneyLayout.setVisibility(View.GONE);
			confirmLayout.setVisibility(View.GONE);
			helpText.setVisibility(View.GONE);
			couponLayout.setVisibility(View.GONE);
			couponInfoLayout.setVisibility(View.GONE);
		}
	}

	public void initViews() {		
		confirmButton.setOnClickListener(QqPayView.this);
		chargeMoneyBtn.setOnClickListener(this);
	}
	
	/**
	 * Confirm handler: once checkInput passes, it starts the order request and shows a cancelable
	 * waiting dialog.
	 */
	void hasAvailableCoupon(){
		if(checkInput()){		//检查控件输入，是否合法
			try {
				// Input "12.5" stores 12.5. Input "12a" throws NumberFormatException, which the
				// catch below turns into the bad-format toast before any task starts.
				activity.qqPayMoney = Double.parseDouble(moneyEdit.getText().toString());
				orderTask = new BaseAsyncTask() {
					protected String requestPayOrder() {
						if (qpOrder != null) {
							qpOrder = null;
						}

						qpOrder = new PayOrder();
						qpOrder.setExtraData(cpPaymentInfo.getExtraData());
						qpOrder.setTradeNo(String.valueOf(chargeId));
						qpOrder.setServerId(cpPaymentInfo.getServerId());
						qpOrder.setRoleId(cpPaymentInfo.getRoleId());
						qpOrder.setProductId(cpPaymentInfo.getProductId());
						qpOrder.setProductName(cpPaymentInfo.getProductName());
						qpOrder.setPayUrl(cpPaymentInfo.getPayUrl());
						qpOrder.setAmount(Double.parseDouble(moneyEdit.getText().toString()));
						qpOrder.setSign(cpPaymentInfo.getSign());
						qpOrder.setNotifyUrl(cpPaymentInfo.getNotifyUrl());
						qpOrder.setCallbackUrl(cpPaymentInfo.getCallbackUrl());
						qpOrder.setTradeNo(cpPaymentInfo.getCpTradeNo());
						qpOrder.setPayUrl(cpPaymentInfo.getCpPayUrl());
						qpOrder.setSign(cpPaymentInfo.getCpSign());
						
						// When a coupon is chosen, its id travels in the order's callback URL
						// field.
						if(selectedCoupon != null) {
							qpOrder.setCallbackUrl(selectedCoupon.getCouponId());
						}

						activity.qqPay = qpOrder;
						// Runs on the background thread. The returned string is the raw JSON
						// reply; a blank reply ends as the network-failure toast.
						return LoginApiClient.getInstance(activity).getChargeOrderNo(qpOrder);
					}

					protected void handlePayResult(String retText) {
						WaitingDialog.dismissWaitingDialog(dialog);
						String errMsg = activity.getResources().getString(ResUtil.getStringId(activity, "cmge_pay_pay_network_fail"));
						// errMsg starts as the network-failure text and is replaced only by a
						// non-empty server message. Every path that does not return ends with the
						// toast below.
						if (!StringUtil.isBlank(retText)) {
							Result result = JsonUtil.fromJson(Result.class, retText);

							if (result != null) {
								if (result.code == 0) {
									ChargeResponse order = JsonUtil.fromJsonEntity(ChargeResponse.class, retText);

									//记录一下当前的订单号
									if (order != null) {
										setCurrentOrder(order.getOrderNo());
									}

									if (order != null) {
										//当金额为0时，不需要调用sdk支付控件
										if(Double.parseDouble(getPayAmount()) == 0){
											ChargeResult resultToCp = new ChargeResult();
											resultToCp.setOrderId(order.getOrderNo());
											resultToCp.setPaymentId(chargeItem.getPaymentId());
											resultToCp.setStatusCode("0");

											onPayResult(qpOrder, resultToCp, true);

											return;
										}

										// The server sends the QQ wallet parameters as a JSON
										// string inside the order's sign field.
										QqPayParams param = JsonUtil.fromJson(QqPayParams.class, order.getSign());
										Logger2.log(order);
									 	activity.qqOrderId = order.getOrderNo();
										/*API调用*/
										PayApi api=new PayApi();
										api.appId=activity.qqAppId;
										api.serialNumber = order.getOrderNo();
										// For app id "100" the scheme is "qwallet100".
										api.callbackScheme = "qwallet"+activity.qqAppId;
										api.tokenId = param.tokenId;
										api.pubAcc = param.pubAcc;
										api.pubAccHint = param.pubAccHint;
										api.nonce = param.nonce;
										api.timeStamp =param.timeStamp;
										api.bargainorId = param.bargainorId;
										api.sig = param.sig;
										api.sigType = param.sigType;
										// If checkParams rejects the request, control falls
										// through to the error toast, which uses the server
										// message when one is present.
										if(api.checkParams()){
											Logger2.logInfo("param is right!");
											openApi.execApi(api);
											return;
										}
									}
								}

								if (result != null && result.message != null && result.message.length() != 0) {
									errMsg = result.message;
								}
							}
						}

						
						showToast(errMsg);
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
					}

					@Override
					protected void onPostExecute(Object o) {
						handlePayResult((String) o);
					}
				};

				orderTask.execute();

				// Shown just after execute and dismissed in handlePayResult. Cancelling it calls
				// cancel(true) on the task, and onCancelled does nothing.
				dialog = WaitingDialog.showCancelableWaitingDialog(activity, new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog1) {
						if(orderTask != null){
							orderTask.cancel(true);
						}
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
				PaymentToast.show(activity, activity.getResources().getString(ResUtil.getStringId(activity, "cmge_pay_paymoney_not_format")));
			}
		}
	}
	

	@Override
	public void onClick(View view) {
		// Buttons are told apart by resource ids looked up by name; clicks on any other view are
		// ignored.
		if(view.getId() == ResUtil.getId(activity, "slyx_pay_chargemoney")) {
			showAmountPicker();
		}else  if(view.getId() == ResUtil.getId(activity, "slyx_paydetail_confirm")) {
			hasAvailableCoupon();
		}
	}
	
}
