/*
 * Parses one priced item from keys "a" to "h", or is built directly from all eight values. The
 * only ways to set fields are parseJson and the full constructor; there are no setters. buildJson
 * and getShortName both return null.
 */
package com.peldevik.sdk.pay.common.entity;

import org.json.JSONException;
import org.json.JSONObject;

import com.peldevik.sdk.common.entity.JsonEntity;

public class TelecomPayInfo implements JsonEntity {
	private final String KEY_AMOUNT = "a";

	private final String KEY_PROPS_NAME = "b";
	
	private final String KEY_PROPS_TYPE = "c";
	
	private final String KEY_PROPS_CODE = "d";

	private final String KEY_PROPS_ID = "e";
	
	private final String KEY_ENABLED = "f";
	
	private final String KEY_SORT_ORDER = "g";
	
	private final String KEY_FLAG = "h";
	
	private int amount;
	private String propsName;
	private int propsType;
	private String propsCode;
	private String propsId;
	/**
	 * Starts at 0, so an object from the no-arg constructor reports an amount of 0 until it is
	 * parsed.
	 */
	private int enabled = 0;
	private int sortOrder = 0;
	private int flag = 0;
	
	public TelecomPayInfo(){
	}
	
	public TelecomPayInfo(int amount,String propsName,int propsType,String propsCode,String propsId,int enabled,int sortOrder,int flag){
		this.amount = amount;
		this.propsName = propsName;
		this.propsType = propsType;
		this.propsCode = propsCode;
		this.propsId = propsId;
		this.enabled = enabled;
		this.sortOrder = sortOrder;
		this.flag = flag;
	}
	
	public int getAmount() {
		// The amount is hidden unless enabled is exactly 1. With amount 600, enabled 1 gives 600,
		// while enabled 0 or 2 gives 0. getEnabled still returns the raw flag.
		return enabled==1?amount:0;
	}

	public String getPropsName() {
		return propsName;
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	public int getPropsType() {
		return propsType;
	}

	public String getPropsCode() {
		return propsCode;
	}

	public String getPropsId() {
		return propsId;
	}

	/** The coupon id ("e"). */
	public String getCouponId() {
		// Returns the same value as getPropsId.
		return propsId;
	}
	public String getAmountKey(){
		// Returns "a", the key under which parseJson reads the amount.
		return KEY_AMOUNT;
	}
	public int getEnabled() {
		return enabled;
	}

	@Override
	public String getShortName() {
		return null;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public int getFlag() {
		return flag;
	}

	@Override
	public void parseJson(JSONObject jsonObject) {
		// A missing or JSON-null int becomes 0 and a string becomes null. A JSONException, such as
		// text under an int key, stops the parse and keeps the fields set so far.
		if (jsonObject != null) {
			try {
				this.amount = jsonObject.isNull(KEY_AMOUNT) ? 0 : jsonObject.getInt(KEY_AMOUNT);
				this.propsName = jsonObject.isNull(KEY_PROPS_NAME) ? null : jsonObject.getString(KEY_PROPS_NAME);
				this.propsType = jsonObject.isNull(KEY_PROPS_TYPE) ? 0 : jsonObject.getInt(KEY_PROPS_TYPE);
				this.propsCode = jsonObject.isNull(KEY_PROPS_CODE) ? null : jsonObject.getString(KEY_PROPS_CODE);
				this.propsId = jsonObject.isNull(KEY_PROPS_ID) ? null : jsonObject.getString(KEY_PROPS_ID);
				this.enabled = jsonObject.isNull(KEY_ENABLED) ? 0 : jsonObject.getInt(KEY_ENABLED);
				this.sortOrder = jsonObject.isNull(KEY_SORT_ORDER) ? 0 : jsonObject.getInt(KEY_SORT_ORDER);
				this.flag = jsonObject.isNull(KEY_FLAG) ? 0 : jsonObject.getInt(KEY_FLAG);

			} catch (JSONException e){
				e.printStackTrace();
			}
			
		}
	}
}
