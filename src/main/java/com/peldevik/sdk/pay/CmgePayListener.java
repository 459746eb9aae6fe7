package com.peldevik.sdk.pay;

import com.peldevik.sdk.pay.common.entity.PayCallbackInfo;

/**
 * Receives the outcome of a payment started through PayActivity.start.
 */
public interface CmgePayListener {
	void onPayFinish(PayCallbackInfo info);
}
