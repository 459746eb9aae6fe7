/*
 * Holds the VIP level and validity read from the nested object under key d of the login
 * configuration. Both values are copied into session preferences, where they can be read under
 * KEY_VIP_LEVEL and KEY_VIP_VALID.
 */
package com.peldevik.sdk.common.entity;

import com.peldevik.sdk.login.helper.LoginApiClient;

import org.json.JSONObject;

/**
 * 类说明:VIP详细信息
 */
public class VipInfo implements JsonEntity
{
	public static final int MAX_VIP_LEVEL = 5;// VIP 最大等级为5
	public static final String KEY_VIP_LEVEL = "vipLevel";
	public static final String KEY_VIP_VALID = "vipValid";
	public static final int VIP_VALID_TRUE = 1;
	public static final int VIP_VALID_FALSE = 0;
	/**
	 * VIP等级
	 */
	private int vipLevel = 0;
	/**
	 * VIP是否有效
	 */
	private int vipValid = 0;

	@Override
	public String getShortName()
	{
		return null;
	}

	@Override
	public JSONObject buildJson()
	{
		return null;
	}

	@Override
	public void parseJson(JSONObject json)
	{
		if (json != null)
		{
			final String aKey = "a";
			final String bKey = "b";
			// Missing keys give 0, which equals VIP_VALID_FALSE and level 0; both stored values
			// are overwritten on every non-null parse.
			vipLevel = json.optInt(aKey, 0);
			vipValid = json.optInt(bKey, 0);
			SessionPrefs.putSessionInt(LoginApiClient.appContext, KEY_VIP_LEVEL, vipLevel);
			SessionPrefs.putSessionInt(LoginApiClient.appContext, KEY_VIP_VALID, vipValid);
		}
	}

}
