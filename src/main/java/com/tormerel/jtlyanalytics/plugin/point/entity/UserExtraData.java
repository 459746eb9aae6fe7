/*
 * Collects role event fields through setters and turns them into JSON filed under "data" with data
 * type "1". Core fields are always written, but a null value drops its key. The detailed fields
 * are added only when they differ from 0, null or empty. operateTime is fixed at construction.
 */
package com.tormerel.jtlyanalytics.plugin.point.entity;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A role event (create role, level up, select server ...) filed under "data" with data type "1".
 * The plugins read action, userId, roleId, roleName, roleLevel, serverId, serverName,
 * channelUserId, operateTime and vipLevel from buildJson.
 */
public class UserExtraData implements JsonParseInterface {

	public final static String _UserExtraData_Jason_Name		= "data";									//json 字段名称

	private String action;
	/**
	 * Stays "0" when setUserId is never called, and that value is also sent as channelUserId.
	 */
	private String userId 		= "0";
	private String roleId;
	private String roleName;
	private String roleLevel;
	private String serverId;
	private String serverName;
	private String ext;
	private String amountType;									//充值货币类型
	private String buyProductId;								//购买的商品id
	private int gameGuideState;									//新手引导状态
	private String gameZfId;									//游戏方的订单号
	private int power;											//角色战力
	private String vip;											//vip等级
	private Double zfMn;										//充值金额
	private int positionId;										//页面标记
	private String operateTime;

	public UserExtraData() {
		// Taken when the event object is created, in device-local time, not when it is built or
		// sent.
		operateTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date());
	}

	public void setAction(String action) { this.action = action; }

	public void setUserId(String userId) { this.userId = userId; }

	/**
	 * The setter names use "ID" while the JSON keys use "Id".
	 */
	public void setRoleID(String roleId) { this.roleId = roleId; }

	public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }

	public void setRoleName(String roleName) { this.roleName = roleName; }

	public void setServerID(String serverId) { this.serverId = serverId; }

	public void setServerName(String serverName) { this.serverName = serverName; }

	public void setExt(String ext) { this.ext = ext; }

	public void setAmountType(String amountType) { this.amountType = amountType; }

	public void setBuyProductId(String buyProductId) { this.buyProductId = buyProductId; }

	public void setGameGuideState(int gameGuideState) { this.gameGuideState = gameGuideState; }

	public void setGameZfId(String gameZfId) { this.gameZfId = gameZfId; }

	public void setPower(int power) { this.power = power; }

	/**
	 * Sent under the key "vipLevel", not "vip".
	 */
	public void setVip(String vip) { this.vip = vip; }

	/**
	 * Boxed, so that null (left out) can be told apart from a real 0.0 (sent).
	 */
	public void setZfMn(Double zfMn) { this.zfMn = zfMn; }

	public void setPositionId(int positionId) { this.positionId = positionId; }

	@Override
	public void parseJson(JSONObject object) {

	}

	/**
	 * Like ActionData, channelUserId repeats userId, and a null value leaves its key out. The
	 * detailed fields are sent only when set.
	 */
	@Override
	public JSONObject buildJson() {
		JSONObject object = null;
		try {
			object = new JSONObject();
			object.put("action", action);
			// A null userId, set through setUserId, drops both this key and channelUserId.
			object.put("userId", userId);
			object.put("roleId", roleId);
			object.put("roleName", roleName);
			object.put("roleLevel", roleLevel);
			object.put("serverId", serverId);
			object.put("serverName", serverName);
			object.put("channelUserId", userId);
			object.put("ext", ext);
			object.put("operateTime", operateTime);

			// A value of 0 is treated as unset, so a real 0 for positionId, power or
			// gameGuideState is never sent.
			if (positionId != 0)
				object.put("positionId", positionId);
			if (power != 0)
				object.put("power", power);
			if (gameGuideState != 0)
				object.put("gameGuideState", gameGuideState);
			// TextUtils.isEmpty also skips "", so an empty string is treated like null for these
			// four fields.
			if (!TextUtils.isEmpty(vip))
				object.put("vipLevel", vip);
			if (!TextUtils.isEmpty(gameZfId))
				object.put("gameZfId", gameZfId);
			if (!TextUtils.isEmpty(amountType))
				object.put("amountType", amountType);
			if (!TextUtils.isEmpty(buyProductId))
				object.put("buyProductId", buyProductId);
			// Written as a primitive double; for example, setZfMn(6.0) sends 6.0.
			if (zfMn != null)
				object.put("zfMn", zfMn.doubleValue());
		} catch (JSONException e) {
			e.printStackTrace();
			// On any JSON error the partly built object is discarded and null is returned.
			object = null;
		}
		return object;
	}

	@Override
	public String getShortName() {
		return _UserExtraData_Jason_Name;
	}

	@Override
	public String getDataType() {
		return "1";
	}

	@Override
	public String toString() {
		// Only four fields are shown, which is enough to tell events apart in logs.
		return "data [action=" + action + ", userId=" + userId + ", roleId=" + roleId + ", serverId=" + serverId + "]";
	}

}
