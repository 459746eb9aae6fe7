/*
 * Carries the payment parameters of one charge between Android components as a Parcelable. It is
 * built either from a parsed ChargeResponse plus a payment id, or by reading a Parcel back through
 * CREATOR. Getters then expose the values to the payment code. writeToParcel and the Parcel
 * constructor must keep the same field order, because Parcel values are read by position and not
 * by name.
 */
package com.peldevik.sdk.pay.weixin;

import android.os.Parcel;
import android.os.Parcelable;

public class WeixinCharge implements Parcelable {
	private String partnerId;
	private String prepayId;
	private String nonceStr;
	private String timestamp;
	private String packageValue;
	private String sign;
	private String tokenId;
	private String appId;
	private String merchantName;
	/**
	 * Supplied by the caller of the response-based constructor, not taken from the response.
	 */
	private int paymentId;
	
	private String payUrl;
	private String h5PayUrl;
	private String queryUrl;
	private String returnUrl;

	/**
	 * None of these key constants is referenced by any method in this class.
	 */
	private static final String partnerIdKey = "PARTNERID";
	private static final String prepayIdKey = "PREPAYID";
	private static final String nonceStrKey = "NONCESTR";
	private static final String timestampKey = "TIMESTAMP";
	private static final String packageValueKey = "PACKAGEVALUE";
	private static final String signKey = "SIGN";

	private static final String tokenIdKey = "TOKENID";
	private static final String paymentIdKey = "PAYMENTID";

	public WeixinCharge() {

	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. Reordering or inserting a
	 * field on one side only shifts every later value. For example, swapping the first two writes
	 * would put the prepay id into partnerId.
	 */
	public WeixinCharge(Parcel in) {
		partnerId = in.readString();
		prepayId = in.readString();
		nonceStr = in.readString();
		timestamp = in.readString();
		packageValue = in.readString();
		sign = in.readString();
		tokenId = in.readString();
		appId = in.readString();
		merchantName = in.readString();
		paymentId = in.readInt();
		payUrl = in.readString();
		h5PayUrl = in.readString();
		queryUrl = in.readString();
		returnUrl = in.readString();
	}

	/**
	 * Copies string references from an already parsed response. Strings are immutable, so
	 * reassigning a field of resp afterwards does not change this object.
	 */
	public WeixinCharge(ChargeResponse resp, int paymentId) {
		this.partnerId = resp.partnerId;
		this.prepayId = resp.prepayId;
		this.nonceStr = resp.nonceStr;
		this.timestamp = resp.timestamp;
		this.packageValue = resp.packageValue;
		this.sign = resp.sign;
		this.tokenId = resp.tokenId;
		this.appId = resp.appId;
		this.merchantName = resp.merchantName;
		this.paymentId = paymentId;
		
		this.payUrl = resp.payUrl;
		this.h5PayUrl = resp.h5PayUrl;
		this.queryUrl = resp.queryUrl;
		this.returnUrl = resp.returnUrl;
	}

	public String getPrepayId() {
		return this.prepayId;
	}

	public String getNonceStr() {
		return this.nonceStr;
	}

	public String getTimestamp() {
		return this.timestamp;
	}

	public String getPackageValue() {
		return this.packageValue;
	}

	/**
	 * Nothing special such as a file descriptor is written, so no content flags are reported.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public String getSign() {
		return sign;
	}

	public String getTokenId() {
		return tokenId;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public String getAppId() {
		return appId;
	}

	public String getMerchantName() {
		return merchantName;
	}
	
	public int getPaymentId() {
		return paymentId;
	}
	
	public String getPayUrl() {
		return payUrl;
	}
	
	public String getH5PayUrl() {
		return h5PayUrl;
	}
	
	public String getQueryUrl() {
		return queryUrl;
	}
	
	public String getReturnUrl() {
		return returnUrl;
	}
		
	/**
	 * Android looks up this static field by name to rebuild instances, for example when the charge
	 * is read back from an Intent's extras.
	 */
	public static final Parcelable.Creator<WeixinCharge> CREATOR = new Creator<WeixinCharge>() {

		@Override
		public WeixinCharge createFromParcel(Parcel source) {
			return new WeixinCharge(source);
		}

		@Override
		public WeixinCharge[] newArray(int size) {
			return new WeixinCharge[size];
		}

	};

	/**
	 * flags is ignored. paymentId is the only int, so it must keep the same position between
	 * merchantName and payUrl here and in the constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(partnerId);
		dest.writeString(prepayId);
		dest.writeString(nonceStr);
		dest.writeString(timestamp);
		dest.writeString(packageValue);
		dest.writeString(sign);
		dest.writeString(tokenId);
		dest.writeString(appId);
		dest.writeString(merchantName);
		dest.writeInt(paymentId);
		dest.writeString(payUrl);
		dest.writeString(h5PayUrl);
		dest.writeString(queryUrl);
		dest.writeString(returnUrl);
	}

}
