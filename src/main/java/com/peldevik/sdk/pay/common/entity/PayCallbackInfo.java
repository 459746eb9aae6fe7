package com.peldevik.sdk.pay.common.entity;

/**
 * Payment outcome handed to CmgePayListener: statusCode 0 paid, -1 failed or cancelled.
 */
public class PayCallbackInfo {
	public int statusCode;
	public double money;
	public String desc;

	@Override
	public String toString() {
		return "PayCallbackInfo [statusCode=" + statusCode + ", money=" + money + ", desc=" + desc + "]";
	}
}
