/*
 * Runs a direct web payment from the pay detail screen. Confirm checks the input, shows a waiting
 * dialog and starts WebDirectOrderTask. That task posts a PayOrder to the server and, on success,
 * either reports payment at once or opens WebViewActivity with the payment options JSON the server
 * returned. The page's reply comes back through callbackHandler as a ChargeResult. The task sets
 * order and orderId, and the handler reads them, so a reply is only meaningful after a finished
 * order request.
 */
package com.peldevik.sdk.pay.webdirect;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.peldevik.sdk.common.util.BaseAsyncTask;
import com.peldevik.sdk.common.util.JsonUtil;
import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.common.util.StringResUtil;
import com.peldevik.sdk.common.util.StringUtil;
import com.peldevik.sdk.common.entity.Result;
import com.peldevik.sdk.common.views.WaitingDialog;
import com.peldevik.sdk.login.helper.LoginApiClient;
import com.peldevik.sdk.pay.PayActivity;
import com.peldevik.sdk.pay.WebViewActivity;
import com.peldevik.sdk.pay.common.entity.ChargeResponse;
import com.peldevik.sdk.pay.common.entity.PayOrder;
import com.peldevik.sdk.pay.common.views.PayDetailView;
import com.peldevik.sdk.utils.ResUtil;

public class WebDirectChargeView extends PayDetailView implements OnClickListener{
	public WebDirectChargeView(PayActivity baiduActivity, int payType) {

		super(baiduActivity, payType);
	}

	/**
	 * Set by requestOrder and passed to onPayResult, both on the immediate-success path and from
	 * callbackHandler.
	 */
	private PayOrder order;
	/**
	 * Server order number from the last successful reply, used when the page reports back.
	 */
	private String orderId;
	
	@Override
	public void onShow() {
		initViews();
	}

	public void initViews() {
		confirmButton.setOnClickListener(WebDirectChargeView.this);
		chargeMoneyBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == ResUtil.getId(activity, "slyx_paydetail_confirm")) {
			if(checkInput()) {
				// This dialog is dismissed in handleOrderResult once the server replies.
				dialog = WaitingDialog.showWaitingDialog(activity);
				new WebDirectOrderTask().execute();
			}
		}else if(view.getId() == ResUtil.getId(activity, "slyx_pay_chargemoney")) {
			showAmountPicker();
		}
	}

	class WebDirectOrderTask extends BaseAsyncTask{

		public WebDirectOrderTask() {
		}

		protected String requestOrder() {
			if (order != null) {
				order = null;
			}

			order = new PayOrder();
			order.setExtraData(cpPaymentInfo.getExtraData());
			order.setTradeNo(chargeItem.getChargeId());
			order.setServerId(cpPaymentInfo.getServerId());
			order.setRoleId(cpPaymentInfo.getRoleId());
			order.setProductId(cpPaymentInfo.getProductId());
			order.setProductName(cpPaymentInfo.getProductName());
			order.setAmount(Double.parseDouble(moneyEdit.getText().toString()));
			order.setPayUrl(cpPaymentInfo.getPayUrl());
			order.setSign(cpPaymentInfo.getSign());
			order.setNotifyUrl(cpPaymentInfo.getNotifyUrl());
			order.setCallbackUrl(cpPaymentInfo.getCallbackUrl());
			order.setTradeNo(cpPaymentInfo.getCpTradeNo());
			order.setPayUrl(cpPaymentInfo.getCpPayUrl());
			order.setSign(cpPaymentInfo.getCpSign());
			
			// Applied after the CP callback URL, so a chosen coupon's id is what the order carries
			// in that field.
			if(selectedCoupon != null) {
				order.setCallbackUrl(selectedCoupon.getCouponId());
			}

			Logger2.log("获取支付列表");
			// Returns the raw JSON reply; a blank reply ends as the network-failure toast.
			return LoginApiClient.getInstance(activity).getChargeOrderNo(order);
		}
		
		protected void handleOrderResult(String orderJSON) {
			WaitingDialog.dismissWaitingDialog(dialog);
			// errMsg stays the network-failure text unless the server sends a non-empty message.
			// Every path that does not return ends with the toast at the bottom.
			String errMsg = activity.getResources().getString(ResUtil.getStringId(activity, "cmge_pay_pay_network_fail"));
			if (!StringUtil.isBlank(orderJSON)) {
				Result r = JsonUtil.fromJson(Result.class, orderJSON);
				if (r != null) {
					if (r.code == 0) {
						ChargeResponse chargeResponse = JsonUtil.fromJsonEntity(ChargeResponse.class, orderJSON);
						// A code-0 reply that does not parse as ChargeResponse shows the
						// network-failure text at once, without the server message.
						if (chargeResponse == null) {
							showToast(errMsg);
							return;
						}

						//记录一下当前的订单号
						setCurrentOrder(chargeResponse.getOrderNo());

						Logger2.log(chargeResponse);

						//支付金额为0或为模拟充值时，直接成功
						WebDirectChargeView.this.orderId = chargeResponse.getOrderNo();
						// Two cases skip the web page: a zero pay amount, or extraInfo "success",
						// which marks a simulated charge. Either one reports status "0" at once.
						if(Double.parseDouble(getPayAmount()) == 0 || chargeResponse.getExtraInfo().equals("success")){
							com.peldevik.sdk.pay.common.entity.ChargeResult chargeResult = new com.peldevik.sdk.pay.common.entity.ChargeResult();
							chargeResult.setOrderId(orderId);
							chargeResult.setPaymentId(chargeItem.getPaymentId());
							chargeResult.setStatusCode("0");

							onPayResult(order, chargeResult, true);

							//模拟充值时显示一条提示信息
							if(chargeResponse.getExtraInfo().equals("success")){
								// Here the simulated-charge notice comes from a string resource,
								// while WebChargeView uses a fixed text.
								Toast.makeText(activity, StringResUtil.getString(activity, ResUtil.getStringId(activity, "cmge_pay_success_des_virtual")), Toast.LENGTH_SHORT).show();
							}
							return;
						}

						// The payment options JSON is the page input here. startPageWithType also
						// passes a type argument of 1. A blank value falls through to the error
						// toast.
						String inputData = chargeResponse.getPayOptionsJson();
						if (!StringUtil.isBlank(inputData)) {
							WebViewActivity.startPageWithType(activity, callbackHandler, 1, inputData, WebDirectChargeView.this.cpPaymentInfo.getPageMode(), 1);
							return;
						}
					}

					if (r != null &&r.message != null && r.message.length() != 0) {
						errMsg = r.message;
					}
				}
			}

			showToast(errMsg);
		}

		@Override
		protected Object doInBackground() {
			return requestOrder();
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
			handleOrderResult((String) o);
		}
	}
	
	/**
	 * Turns the page's reply in msg.obj into the final result. "success" in any case, such as
	 * "Success", gives status "0" and success, while any other text gives "-1". The raw text is
	 * kept as desc.
	 */
	private Handler callbackHandler = new Handler(){		
		@Override  
		public void handleMessage(Message msg) { 
			
			Logger2.log(msg.obj.toString());
			
			Boolean isSuccess = false;
			com.peldevik.sdk.pay.common.entity.ChargeResult r = new com.peldevik.sdk.pay.common.entity.ChargeResult();
			r.setOrderId(orderId);
			r.setPaymentId(chargeItem.getPaymentId());
			
			String desc = msg.obj.toString();
			
			r.setDesc(desc);
			if(desc.equalsIgnoreCase("success")) {
				isSuccess = true;
				r.setStatusCode("0");
			} else {
				r.setStatusCode("-1");	//充值未完成是，设置为-1
			}
			
			onPayResult(order, r, isSuccess);
		}  
	};
	
}
