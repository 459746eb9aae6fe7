/*
 * Detail pane for card payments. Confirm requires a non-blank card number and password, checks the
 * amount, and then sends the order with the card attached in a single background call. There is no
 * second step: onPostExecute builds the ChargeResult directly from the order reply and hands it to
 * onPayResult, or shows a toast instead. The task writes the order field, and the report step
 * reads it.
 */
package com.peldevik.sdk.pay.card;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.peldevik.sdk.common.entity.Result;
import com.peldevik.sdk.common.util.BaseAsyncTask;
import com.peldevik.sdk.common.util.JsonUtil;
import com.peldevik.sdk.common.util.StringUtil;
import com.peldevik.sdk.common.views.WaitingDialog;
import com.peldevik.sdk.login.helper.LoginApiClient;
import com.peldevik.sdk.pay.PayActivity;
import com.peldevik.sdk.pay.common.entity.ChargeRequest;
import com.peldevik.sdk.pay.common.entity.ChargeResponse;
import com.peldevik.sdk.pay.common.entity.ChargeResult;
import com.peldevik.sdk.pay.common.entity.PayOrder;
import com.peldevik.sdk.pay.common.views.PayDetailView;
import com.peldevik.sdk.utils.ResUtil;

/**
 * 充值卡 (3 移动, 6 联通, 7 卡类): card number and password go with the order (r=52, Charge{a,b});
 * the server charges the card, so the order reply's status ("z" success) is the result.
 */
public class CardChargeView extends PayDetailView implements OnClickListener {
	/**
	 * Set in doInBackground and read in onPostExecute, which runs after it.
	 */
	private PayOrder order;

	public CardChargeView(PayActivity activity, int payType) {
		super(activity, payType);
	}

	@Override
	public void onShow() {
		confirmButton.setOnClickListener(this);
		chargeMoneyBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == ResUtil.getId(activity, "slyx_paydetail_confirm")) {
			// Both fields are trimmed first, so input made only of spaces counts as empty and no
			// request is sent.
			if (TextUtils.isEmpty(cardNumEdit.getText().toString().trim())
					|| TextUtils.isEmpty(cardPwdEdit.getText().toString().trim())) {
				showToast(activity.getResources().getString(ResUtil.getStringId(activity, "slyx_pay_card_empty")));
				return;
			}
			// The card check runs first, so checkInput's messages appear only after both card
			// fields are filled.
			if (checkInput()) {
				dialog = WaitingDialog.showWaitingDialog(activity);
				new CardOrderTask().execute();
			}
		} else if (view.getId() == ResUtil.getId(activity, "slyx_pay_chargemoney")) {
			showAmountPicker();
		}
	}

	class CardOrderTask extends BaseAsyncTask<String> {

		@Override
		protected String doInBackground() {
			order = new PayOrder();
			order.setExtraData(cpPaymentInfo.getExtraData());
			order.setPayType(chargeId);
			order.setServerId(cpPaymentInfo.getServerId());
			order.setRoleId(cpPaymentInfo.getRoleId());
			order.setProductId(cpPaymentInfo.getProductId());
			order.setProductName(cpPaymentInfo.getProductName());
			order.setAmount(Double.parseDouble(moneyEdit.getText().toString()));
			order.setNotifyUrl(cpPaymentInfo.getNotifyUrl());
			order.setCallbackUrl(cpPaymentInfo.getCallbackUrl());
			order.setTradeNo(cpPaymentInfo.getCpTradeNo());
			order.setPayUrl(cpPaymentInfo.getCpPayUrl());
			order.setSign(cpPaymentInfo.getCpSign());
			// The card number travels as the key and the password as the value, and
			// PayRequestBuilder puts this object next to the order in the same body.
			ChargeRequest card = new ChargeRequest();
			card.setKey(cardNumEdit.getText().toString().trim());
			card.setValue(cardPwdEdit.getText().toString().trim());
			return LoginApiClient.getInstance(activity).getChargeOrderNoWithExtra(order, card);
		}

		@Override
		protected void onPostExecute(String orderJSON) {
			WaitingDialog.dismissWaitingDialog(dialog);
			String errMsg = activity.getResources().getString(ResUtil.getStringId(activity, "cmge_pay_pay_network_fail"));
			if (!StringUtil.isBlank(orderJSON)) {
				Result r = JsonUtil.fromJson(Result.class, orderJSON);
				if (r != null && r.code == 0) {
					ChargeResponse chargeResponse = JsonUtil.fromJsonEntity(ChargeResponse.class, orderJSON);
					if (chargeResponse != null) {
						ChargeResult chargeResult = new ChargeResult();
						chargeResult.setOrderId(chargeResponse.getOrderNo());
						chargeResult.setPaymentId(chargeId);
						// Only an extraInfo of exactly "success" counts as paid; anything else,
						// null included, gives status -1 with extraInfo as the description.
						boolean paid = "success".equals(chargeResponse.getExtraInfo());
						chargeResult.setStatusCode(paid ? "0" : "-1");
						chargeResult.setDesc(chargeResponse.getExtraInfo());
						// Both outcomes return here, so the toast below is reached only for
						// replies that are blank, not code 0, or unparsable.
						onPayResult(order, chargeResult, paid);
						return;
					}
				}
				// The server's message replaces the default only when it is non-empty.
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
}
