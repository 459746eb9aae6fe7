/*
 * Detail pane for one pay type. On confirm it validates input and creates the order on the server
 * in a background task, then passes the returned pay parameters to the Alipay SDK in a second
 * background task; the amount button opens the picker. Both tasks end in report, which packs order
 * id, pay type, status and description into a ChargeResult for onPayResult. The order task sets
 * the order and orderId fields and report reads them, so report must run only after that task has
 * returned.
 */
package com.peldevik.sdk.pay.alipay;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

import com.alipay.sdk.app.PayTask;
import com.peldevik.sdk.common.entity.Result;
import com.peldevik.sdk.common.util.BaseAsyncTask;
import com.peldevik.sdk.common.util.JsonUtil;
import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.common.util.StringUtil;
import com.peldevik.sdk.common.views.WaitingDialog;
import com.peldevik.sdk.login.helper.LoginApiClient;
import com.peldevik.sdk.pay.PayActivity;
import com.peldevik.sdk.pay.common.entity.ChargeResponse;
import com.peldevik.sdk.pay.common.entity.ChargeResult;
import com.peldevik.sdk.pay.common.entity.PayOrder;
import com.peldevik.sdk.pay.common.views.PayDetailView;
import com.peldevik.sdk.utils.ResUtil;

import java.util.Map;

/**
 * 支付宝 (13): the order (r=52) returns the signed order string in "c", which goes to the Alipay
 * SDK; resultStatus 9000 is paid.
 */
public class AlipayView extends PayDetailView implements OnClickListener {
	/**
	 * Built on the order task's background thread and later passed to onPayResult; null until
	 * confirm has started a task.
	 */
	private PayOrder order;
	private String orderId;

	public AlipayView(PayActivity activity, int payType) {
		super(activity, payType);
	}

	/**
	 * Listeners are attached in onShow, one of the hooks that PayBaseView.afterCreate runs.
	 */
	@Override
	public void onShow() {
		confirmButton.setOnClickListener(this);
		chargeMoneyBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The clicked view is identified by resource ids that are looked up by name on every
		// click, not stored.
		if (view.getId() == ResUtil.getId(activity, "slyx_paydetail_confirm")) {
			if (checkInput()) {
				// Kept in the shared dialog field so onPostExecute can dismiss it.
				dialog = WaitingDialog.showWaitingDialog(activity);
				new AlipayOrderTask().execute();
			}
		} else if (view.getId() == ResUtil.getId(activity, "slyx_pay_chargemoney")) {
			showAmountPicker();
		}
	}

	class AlipayOrderTask extends BaseAsyncTask<String> {

		@Override
		protected String doInBackground() {
			order = new PayOrder();
			order.setExtraData(cpPaymentInfo.getExtraData());
			order.setPayType(chargeId);
			order.setServerId(cpPaymentInfo.getServerId());
			order.setRoleId(cpPaymentInfo.getRoleId());
			order.setProductId(cpPaymentInfo.getProductId());
			order.setProductName(cpPaymentInfo.getProductName());
			// The amount is the edit text as typed; checkInput has just run, and parseDouble
			// throws on text that is not a number.
			order.setAmount(Double.parseDouble(moneyEdit.getText().toString()));
			order.setNotifyUrl(cpPaymentInfo.getNotifyUrl());
			order.setCallbackUrl(cpPaymentInfo.getCallbackUrl());
			if (selectedCoupon != null) {
				order.setCallbackUrl(selectedCoupon.getCouponId());
			}
			order.setTradeNo(cpPaymentInfo.getCpTradeNo());
			order.setPayUrl(cpPaymentInfo.getCpPayUrl());
			order.setSign(cpPaymentInfo.getCpSign());
			// Blocking call; onPostExecute parses the raw reply and treats a blank one as a
			// network failure.
			return LoginApiClient.getInstance(activity).getChargeOrderNo(order);
		}

		@Override
		protected void onPostExecute(String orderJSON) {
			WaitingDialog.dismissWaitingDialog(dialog);
			// The default message, replaced by the server's message when the reply carries a
			// non-empty one.
			String errMsg = activity.getResources().getString(ResUtil.getStringId(activity, "cmge_pay_pay_network_fail"));
			if (!StringUtil.isBlank(orderJSON)) {
				Result r = JsonUtil.fromJson(Result.class, orderJSON);
				if (r != null && r.code == 0) {
					ChargeResponse chargeResponse = JsonUtil.fromJsonEntity(ChargeResponse.class, orderJSON);
					if (chargeResponse != null) {
						orderId = chargeResponse.getOrderNo();
						setCurrentOrder(orderId);
						// A zero payable amount or an extraInfo of "success" is reported as paid
						// at once, without opening Alipay. For example, "0.00" parses to 0 and
						// takes this path.
						if (Double.parseDouble(getPayAmount()) == 0 || "success".equals(chargeResponse.getExtraInfo())) {
							report("0", "success", true);
							return;
						}
						// An empty pay-parameter string falls through to the error toast.
						if (!StringUtil.isBlank(chargeResponse.getPayParams())) {
							new AlipayTask(chargeResponse.getPayParams()).execute();
							return;
						}
					}
				}
				// Reached for a blank, non-zero-code or unparsable reply, and after a code-0 reply
				// whose pay parameters are empty.
				if (r != null && r.message != null && r.message.length() != 0) {
					errMsg = r.message;
				}
			}
			showToast(errMsg);
		}

		@Override
		public Activity getOwnerActivity() {
			return activity;
		}

		@Override
		protected void onCancelled() {
		}
	}

	class AlipayTask extends BaseAsyncTask<Map<String, String>> {
		private final String orderInfo;

		AlipayTask(String orderInfo) {
			this.orderInfo = orderInfo;
		}

		@Override
		protected Map<String, String> doInBackground() {
			// payV2 blocks until the Alipay flow ends, so it runs in the background; true asks the
			// SDK to show its loading UI.
			return new PayTask(activity).payV2(orderInfo, true);
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			// A null map gives a null status, which is logged as "null" and reported as a failure.
			String status = result != null ? result.get("resultStatus") : null;
			Logger2.log("alipay resultStatus", String.valueOf(status));
			// Only "9000" counts as paid; any other status is reported with code -1 and the raw
			// status as its description.
			if ("9000".equals(status)) {
				report("0", status, true);
			} else {
				report("-1", status, false);
			}
		}

		@Override
		public Activity getOwnerActivity() {
			return activity;
		}

		@Override
		protected void onCancelled() {
		}
	}

	/**
	 * orderId is the number from the order reply; callers pair "0" with paid true and "-1" with
	 * false.
	 */
	private void report(String statusCode, String desc, boolean paid) {
		ChargeResult chargeResult = new ChargeResult();
		chargeResult.setOrderId(orderId);
		chargeResult.setPaymentId(chargeId);
		chargeResult.setStatusCode(statusCode);
		chargeResult.setDesc(desc);
		onPayResult(order, chargeResult, paid);
	}
}
