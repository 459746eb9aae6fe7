/*
 * Parses a charge reply from a JSON object into public string fields, after the Result base class
 * has parsed the common part. The payload sits under a "ChargeResp" object. Its key "a" gives the
 * order id, and its key "e" holds a nested object whose single-letter keys fill the payment
 * parameters and URLs. A field keeps its previous value when the outer or nested object is
 * missing. An absent key inside a found object gives an empty string.
 */
package com.peldevik.sdk.pay.weixin;

import com.peldevik.sdk.common.entity.Result;
import com.peldevik.sdk.common.util.Logger2;

import org.json.JSONObject;

public class ChargeResponse extends Result {
	/**
	 * Single-letter JSON keys. keyFirst and keySecond are read from the "ChargeResp" object;
	 * keyThird to keyFifteenth are read from the object under keySecond.
	 */
	private final String keyFirst = "a";
	private final String keySecond = "e";

	private final String keyThird = "a";
	private final String keyFourth = "b";
	private final String keyFifth = "c";
	private final String keySixth = "d";
	private final String keySeventh = "e";
	private final String keyEighth = "f";
	private final String keyNinth = "g";
	private final String keyTenth = "h";
	private final String keyEleventh = "i";
	private final String keyTwelfth = "j";
	private final String keyThirteenth = "k";
	private final String keyFourteenth = "m";
	private final String keyFifteenth = "n";
	private final String keySixteenth = "z";
	/**
	 * Stays null until the nested object is found. The charge flow compares it with "success" to
	 * decide whether to skip launching a payment.
	 */
	public String payStatus;

	public String orderId = "";
	public String partnerId = "";
	public String payType = "";
	public String timestamp = "";
	public String sign = "";
	public String prepayId = "";
	public String nonceStr = "";
	public String packageValue = "";
	public String tokenId = "";
	public String appId = "";
	public String merchantName = "";
	
	public String payUrl = "";
	public String h5PayUrl = "";
	public String queryUrl = "";
	public String returnUrl = "";

	@Override
	public void parseJson(JSONObject jsonObject) {
		// A null argument returns before the base parse, so every field keeps its initial value.
		if (jsonObject == null) {
			return;
		}

		super.parseJson(jsonObject);

		// The parameter is reassigned, so from here on jsonObject is the "ChargeResp" object, not
		// the whole reply.
		jsonObject = jsonObject.optJSONObject("ChargeResp");

		if (jsonObject != null) {

			orderId = jsonObject.optString(keyFirst, "");
			Logger2.log("Weixin Pay orderID => [" + orderId + "]");

			JSONObject json = jsonObject.optJSONObject(keySecond);
			if (json != null) {
				partnerId = json.optString(keyThird, "");
				payType = json.optString(keyFourth, "");
				timestamp = json.optString(keyFifth, "");
				sign = json.optString(keySixth, "");
				prepayId = json.optString(keySeventh, "");
				nonceStr = json.optString(keyEighth, "");
				packageValue = json.optString(keyNinth, "");
				tokenId = json.optString(keyTenth, "");
				merchantName = json.optString(keyEleventh, "");
				
				payUrl = json.optString(keyTwelfth, "");
				h5PayUrl = json.optString(keyThirteenth, "");
				queryUrl = json.optString(keyFourteenth, "");
				returnUrl = json.optString(keyFifteenth, "");
				
				// Read from the "ChargeResp" object rather than the nested one, but only set when
				// the nested object exists.
				payStatus = jsonObject.optString(keySixteenth, "");
			}

		}
	}

}
