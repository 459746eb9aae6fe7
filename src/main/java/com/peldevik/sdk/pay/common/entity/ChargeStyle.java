/*
 * Request parameters for the payment-method query, written out only through buildJson; parseJson
 * ignores its input. Of the five keys, "f" is always sent, "a" and "b" are dropped when null, and
 * "d" and "e" appear only under the conditions below.
 */
package com.peldevik.sdk.pay.common.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.peldevik.sdk.common.entity.JsonEntity;

/** 请求支付方式接口传参 **/
public class ChargeStyle implements JsonEntity, Serializable {

	//a: 服务器名
	private String serverId;
	public static final String _serverId = "a";

	//b: 角色名
	private String roleId;
	public static final String _roleId = "b";

	//d: 自定义支付金额
	private double customizedPrice = 0;
	public static final String _customizedPrice = "d";
	
	//e: 电信计费点支付的id
	private String telecomPayPropsId = "";
	public static final String _telecomPayPropsId = "e";
	
	//f: 充值来源
	private int chargeSource = 0;
	public static final String _chargeSource = "f";

	@Override
	public JSONObject buildJson() {
		JSONObject jsonRet = null;
		try {
			jsonRet = new JSONObject();
			jsonRet.put(_serverId, this.serverId);
			jsonRet.put(_roleId, this.roleId);
			// The price is sent only when positive. The default 0, or any negative value, leaves
			// "d" out, while 6.5 is written as "d":6.5.
			if (customizedPrice > 0) {
				jsonRet.put(_customizedPrice, this.customizedPrice);
			}
			// A null or empty id is skipped, so the default "" sends no "e". chargeSource is an
			// int, so "f" is always present and is 0 when unset.
			if (telecomPayPropsId != null && !"".equals(telecomPayPropsId))
				jsonRet.put(_telecomPayPropsId, this.telecomPayPropsId);
			jsonRet.put(_chargeSource, this.chargeSource);
		} catch (JSONException e) {
			e.printStackTrace();
			jsonRet = null;
		}
		return jsonRet;
	}

	@Override
	public String getShortName() {
		return "ChargeStyle";
	}

	@Override
	public void parseJson(JSONObject jsonObject) {
		//do nothing
	}
	
	@Override
	public String toString() {
		// Shows only serverId and roleId; price, id and source are left out.
		return "ChargeStyle [serverId=" + serverId + ", roleId=" + roleId + "]";
	}

	public void setChargeSource(int chargeSource) {
		this.chargeSource = chargeSource;
	}

	public void setCustomizedPrice(double customizedPrice) {
		this.customizedPrice = customizedPrice;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setTelecomPayPropsId(String telecomPayPropsId) {
		this.telecomPayPropsId = telecomPayPropsId;
	}

}
