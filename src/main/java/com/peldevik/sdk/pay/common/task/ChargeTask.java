/*
 * Runs on its own thread after a payment attempt. It first sends analytics for the order, then
 * reports the outcome to the server through LoginApiClient, retrying on failure, and may finally
 * open an after-pay page. PayOrder supplies the purchase, ChargeResult the outcome, and
 * TelecomPayInfo2 an optional item that the three-argument constructor leaves null. Start it with
 * start(), since the retry loop sleeps a minute at a time.
 */
package com.peldevik.sdk.pay.common.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.peldevik.sdk.analytics.StatisticsManager;
import com.peldevik.sdk.common.entity.Result;
import com.peldevik.sdk.common.entity.SessionPrefs;
import com.peldevik.sdk.common.util.JsonUtil;
import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.login.ManagementCenterActivity;
import com.peldevik.sdk.login.helper.LoginApiClient;
import com.peldevik.sdk.login.views.LoginViewId;
import com.peldevik.sdk.pay.common.entity.ChargeResult;
import com.peldevik.sdk.pay.common.entity.ChargeResultResp;
import com.peldevik.sdk.pay.common.entity.PayOrder;
import com.peldevik.sdk.pay.common.entity.TelecomPayInfo2;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;

public class ChargeTask extends Thread{
	
	private Context context;
	private PayOrder pay;
	private ChargeResult result;
	private TelecomPayInfo2 param;
	
	
	public ChargeTask(Context context, PayOrder pay, ChargeResult result) {
		super();
		this.pay = pay;
		this.result = result;
		this.context = context;
	}
	
	public ChargeTask(Context context,PayOrder pay, ChargeResult result,
			TelecomPayInfo2 param) {
		super();
		this.pay = pay;
		this.result = result;
		this.param = param;
		this.context = context;
	}


	private void openAfterPayView(String message) {
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an Activity. The
		// view id selects the after-pay view inside ManagementCenterActivity.
		Intent intent = new Intent(context, ManagementCenterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("mc_view_id",	LoginViewId.AFTER_PAY_VIEW_ID.getValue());
		intent.putExtra("after_pay_url",message);
		context.startActivity(intent);
	}

	@Override
	public void run() {
		// A statusCode of "0" counts as success, both here and in the check below. The amount goes
		// out as a float here, while the events below send amount*100, so 6.0 becomes 600.0.
		StatisticsManager.reportPurchase(result.getStatusCode().equals("0"),(float)pay.getAmount(),result.getOrderId());
		// "EV-PreZf" is sent for every attempt, and "EV-Zf" only when the status is "0".
		Point.doPoint(context, new ActionData("EV-PreZf", SessionPrefs.getSessionFieldH(context), pay.getRoleId(),pay.getServerId(),pay.getProductName(),
				pay.getProductId(),result.getOrderId(),pay.getAmount()*100,pay.getNotifyUrl(),pay.getCurrency(),pay.getCallbackUrl(),pay.getSign(),
				pay.getPayUrl(),pay.getTradeNo()));//支付前
		if (result.getStatusCode().equals("0")) {
			Point.doPoint(context, new ActionData("EV-Zf", SessionPrefs.getSessionFieldH(context), pay.getRoleId(),pay.getServerId(),pay.getProductName(),
					pay.getProductId(),result.getOrderId(),pay.getAmount()*100,pay.getNotifyUrl(),pay.getCurrency(),pay.getCallbackUrl(),pay.getSign(),
					pay.getPayUrl(),pay.getTradeNo()));// 支付相关
		}
		PayErrorToast.showError(context,pay.getPayType());
		boolean isGetError = false;
		String rsp = null;
		ChargeResultResp resp = null;
		int retryCount = 0;
		while (!isGetError) {
			// Here result still means the ChargeResult field, because the local Result declared
			// below is in scope only from its declaration onward.
			rsp = LoginApiClient.getInstance(context).returnChargeResult(
					pay, result, param);
			Logger2.log("chargeResult rsp = " + rsp);
			resp = (ChargeResultResp) JsonUtil.fromJson(
					ChargeResultResp.class, rsp);
			Logger2.log("ChargeResultResp = " + (resp != null ? resp.getMessage() : null));
			// The same reply is parsed a second time, as a Result; a code of 0 ends the loop.
			Result result = (Result) JsonUtil.fromJson(
					Result.class, rsp);
			if (result != null && result.code == 0) {
				isGetError = true;
			} else {
				try {
					// Each failed call waits 60 seconds before it is counted. After the fifth
					// failure retryCount reaches 5 and the loop ends, so there are at most five
					// calls and about five minutes of waiting.
					Thread.sleep(60000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				/**
				 * 重试5次以后直接退出循环
				 */
				retryCount++;
				if (retryCount == 5)
					isGetError = true;
			}
		}

		// Only the reply from the last call is used. An absent or empty message opens nothing.
		if (resp != null && !TextUtils.isEmpty(resp.getMessage()))
			openAfterPayView(resp.getMessage());
	}
	
}
