/*
 * Holds one analytics event, such as activation, login, register, payment or a pre-payment call,
 * with its user, role, server and order details, and turns it into a flat JSON object under the
 * short name "data" with data type "1". Each constructor fills its own subset of fields, leaves
 * the rest at their defaults and stamps operateTime with the creation time in the device's default
 * time zone. buildJson always writes the core keys and adds the optional ones only when they hold
 * a value.
 */
package com.tormerel.jtlyanalytics.plugin.point.entity;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionData implements JsonParseInterface {

	public final static String action_Activation 				= "EV-Activation";							//首次安装后调用
	public final static String action_Login 					= "EV-Login";								//登录
	public final static String action_Register 				= "EV-Register";								//注册
	public final static String action_Charge 					= "EV-Zf";									//充值

	public final static String _ActionData_Jason_Name			= "data";									//json 字段名称

	public final static String CLICK_LOGIN_DO_PAY_ORDER			= "EV-PreZf";								//调起支付事件

	// 基本数据
	private String action; 
	/**
	 * These defaults are what buildJson writes when a constructor does not set the field; for
	 * example new ActionData(action_Login, "123") gives roleId "0", roleName "", age -1, zfMn 0.0,
	 * amountType "CNY" and buyProductId "0".
	 */
	private String userId 		= "0";
	private String roleId 		= "0";
	private String roleName 	= "";
	private String serverId 	= "";
	private String serverName 	= "";
	private int age 			= -1;
	private boolean isRealName 	= false;
	private int sex;											//玩家性别


	private int rolePower;										//角色战力
	private String roleLevel;									//角色等级
	private String amountType	= "CNY";						//充值货币类型
	private String roleVip;										//vip等级
	private String buyProductId	= "0";							//购买的商品id

	private int state;											//支付状态

	// 扩展数据
	private String orderId; 									//订单号
	private double orderMoney; 									//充值金额
	private String channelUserId;
	private String gameOrderId;									//游戏方的订单号
	/**
	 * Zero means unset: buildJson writes positionId only when it is non-zero, so only the (action,
	 * positionId) constructor produces that key.
	 */
	private int positionId = 0;									//页面标记具体替换官方激活
	private String operateTime;

	public ActionData(String action) {
		this.action = action;
		// "HH" is hour of day 0-23, so ten past midnight formats as "00:10:00" rather than
		// "24:10:00".
		operateTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date());
	}

	public ActionData(String action, String userId) {
		this.action = action;
		this.userId = userId;
		operateTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date());
	}

	public ActionData(String action, String userId, int age, boolean isRealName) {

		this.action = action;
		this.userId = userId;
		this.age    = age;
		this.isRealName = isRealName;
		operateTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date());
	}

	public ActionData(String action, String userId, String roleId, String orderId, double orderMoney) {

		this.action 	= action;
		this.userId 	= userId;
		this.roleId 	= roleId;
		this.orderId 	= orderId;
		this.orderMoney = orderMoney;
		operateTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date());
	}

	//充值数据的唯一区分id
	public ActionData(String action, String userId, String roleId, String orderId, double orderMoney,String channelUserId) {

		// Here the channel user id comes from the caller, while the eight-argument and longer
		// constructors copy userId into it.
		this.action 	= action;
		this.userId 	= userId;
		this.roleId 	= roleId;
		this.orderId 	= orderId;
		this.orderMoney = orderMoney;
		this.channelUserId = channelUserId;
		operateTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date());
	}

	public ActionData (String action, String userId, String roleId,
					   String roleName, String serverId, String serverName,
					   String orderId, double orderMoney) {

		this.action = action;
		this.userId = userId;
		this.roleId = roleId;
		this.roleName = roleName;
		this.serverId = serverId;
		this.serverName = serverName;
		this.orderId = orderId;
		this.orderMoney = orderMoney;
		// channelUserId mirrors userId here; constructors that do not set it leave it null, and
		// its key is then left out.
		this.channelUserId = userId;
		operateTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date());
	}

	//充值
	public ActionData (String action, String userId, String roleId,
					   String roleName, String serverId, String serverName,
					   String orderId, double orderMoney,String gameOrderId,int rolePower,String currencyType,
					   String roleVip,String buyProductId,String roleLevel) {

		this.action = action;
		this.userId = userId;
		this.roleId = roleId;
		this.roleName = roleName;
		this.serverId = serverId;
		this.serverName = serverName;
		this.orderId = orderId;
		this.orderMoney = orderMoney;
		this.channelUserId = userId;
		this.gameOrderId = gameOrderId;
		this.rolePower = rolePower;
		this.amountType = currencyType;
		this.roleLevel = roleLevel;
		this.roleVip = roleVip;
		this.buyProductId = buyProductId;
		operateTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date());
	}


	//充值
	public ActionData (String action, String userId, String roleId,
					   String roleName, String serverId, String serverName,
					   String orderId, double orderMoney,String currency,
					   String buyProductId,int state) {

		this.action = action;
		this.userId = userId;
		this.roleId = roleId;
		this.roleName = roleName;
		this.serverId = serverId;
		this.serverName = serverName;
		this.orderId = orderId;
		this.orderMoney = orderMoney;
		this.channelUserId = userId;
		this.gameOrderId = this.gameOrderId;
		this.rolePower = this.rolePower;
		this.amountType = currency;
		this.roleLevel = this.roleLevel;
		this.roleVip = this.roleVip;
		this.buyProductId = buyProductId;
		this.state = state;

		operateTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date());
	}



	public ActionData(String action,int positionId){
		this.action = action;
		this.positionId = positionId;
		operateTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date());
	}

	@Override
	public void parseJson(JSONObject object) {

	}

	@Override
	public JSONObject buildJson() {

		// On any JSONException the partly filled object is discarded and null is returned, so
		// callers must handle a null result.
		JSONObject object = null;
		try {
			object = new JSONObject();
			// org.json's put removes the key when the value is null, so a null action, userId or
			// orderId leaves that key out instead of writing JSON null.
			object.put("action", action);

			object.put("userId", userId);
			object.put("age", age);
			object.put("roleId", roleId);
			object.put("roleName", roleName);

			object.put("serverId", serverId);
			object.put("serverName", serverName);
			object.put("isRealName", isRealName);
			object.put("sex", sex);

			object.put("zfId", orderId);
			// put with a double throws JSONException for NaN or infinite amounts, which sends the
			// whole build to the catch and returns null.
			object.put("zfMn", orderMoney);
			object.put("channelUserId", channelUserId);
			object.put("operateTime", operateTime);

			if(positionId !=0)
				object.put("positionId",positionId);

			if(!TextUtils.isEmpty(gameOrderId)){
				object.put("gameZfId",gameOrderId);
			}

			// A role power of 0 is treated as absent, so a zero power is never written.
			if(rolePower !=0){
				object.put("power",rolePower);
			}

			// amountType starts as "CNY" and is written unless a constructor set it to null or "";
			// the same emptiness test guards roleLevel, vip and buyProductId.
			if(!TextUtils.isEmpty(amountType)){
				object.put("amountType",amountType);
			}

			if(!TextUtils.isEmpty(roleLevel)){
				object.put("roleLevel",roleLevel);
			}

			if(!TextUtils.isEmpty(roleVip)){
				object.put("vip",roleVip);
			}

			if(!TextUtils.isEmpty(buyProductId)){
				object.put("buyProductId",buyProductId);
			}
			// state is always written, as 0 for every constructor except the one taking an
			// explicit payment state.
			object.put("state",state);
		} catch (JSONException e) {
			e.printStackTrace();
			object = null;
		}

		return object;
	}

	/**
	 * A numeric id goes straight into userId; any other id, e.g. "abc", writes userId 0 and moves
	 * the text into a nested "ext" object as {"userId":"abc"}. TextUtils.isDigitsOnly returns true
	 * for "", so an empty id is written as "".
	 */
	private void handleuserId(JSONObject jsonObject,String userId) throws JSONException {
		if (TextUtils.isDigitsOnly(userId)) {
			jsonObject.put("userId", userId);
		}else {
			jsonObject.put("userId", 0);

			JSONObject jsonObjext = new JSONObject();
			jsonObjext.put("userId", userId);
			jsonObject.put("ext", jsonObjext);
		}
	}
	@Override
	public String getShortName() {
		return _ActionData_Jason_Name;
	}

	@Override
	public String getDataType() {
		return "1";
	}
	
	@Override
	public String toString() {
		return "data " + "[action=" + action + ", userId=" + userId + ", age=" + age + ", isRealName=" + isRealName
				+ "sex=" + sex
				+ "orderId=" + orderId + "orderMoney=" + orderMoney 
				+ "]";
	}

}
