package com.peldevik.sdk.pay.fastmoney;

import com.peldevik.sdk.pay.PayActivity;
import com.peldevik.sdk.pay.webcharge.WebChargeView;

/**
 * 快钱 (21): the order's pay page opens in WebViewActivity, as for WebChargeView.
 */
public class FastMoneyChargeView extends WebChargeView {
	public FastMoneyChargeView(PayActivity activity, int payType) {
		super(activity, payType);
	}
}
