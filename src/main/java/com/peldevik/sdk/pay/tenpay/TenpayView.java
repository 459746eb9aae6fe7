package com.peldevik.sdk.pay.tenpay;

import com.peldevik.sdk.pay.PayActivity;
import com.peldevik.sdk.pay.webcharge.WebChargeView;

/**
 * 财付通 (14): the order's pay page opens in WebViewActivity, as for WebChargeView.
 */
public class TenpayView extends WebChargeView {
	public TenpayView(PayActivity activity, int payType) {
		super(activity, payType);
	}
}
