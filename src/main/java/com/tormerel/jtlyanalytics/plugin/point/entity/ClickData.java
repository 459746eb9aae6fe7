/*
 * Records one UI click event by its code (login choices, real-name prompts, agreement consent,
 * payment confirmation and so on) with the user id and creation time, and builds a three-key JSON
 * object under the short name "data" with data type "1".
 */
package com.tormerel.jtlyanalytics.plugin.point.entity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ClickData implements JsonParseInterface {
	public final static String CLICK_LOGIN_ONKEY	= "EV-ClickLGRL02";					//快速登录
	public final static String CLICK_LOGIN_NORMAL	= "EV-ClickLGLG02";					//普通登录
	public final static String CLICK_LOGIN_MOBILE	= "EV-ClickLGCD03";					//手机登录
	public final static String CLICK_LOGIN_TOREAL	= "EV-ClickRNTP01";					//去实名
	public final static String CLICK_LOGIN_GOTOGAME	= "EV-ClickRNTP02";					//去实名-》去游戏
	public final static String CLICK_LOGIN_SERVIER	= "EV-ClickGMSV01";					//联系客服
    public final static String CLICK_LOGIN_H5REAL_COLOSE = "EV-ClickRNWB01";			//实名审核页面关闭按钮
    public final static String CLICK_LOGIN_AGREE_PRO= "EV-ClickUPAL02";					//用户协议同意
    public final static String CLICK_LOGIN_REFUSE_PRO= "EV-ClickUPAL01";				//用户协议拒绝
    public final static String CLICK_CONTINUE_GOTOGAME = "EV-ClickRNTP03";				//继续充值进去游戏
    public final static String CLICK_LOGIN_DO_PAY 					= "EV-ClickPBPY01";			//调起支付 即确认支付点击事件

	public final static String _ActionData_Jason_Name		= "data";									//json 字段名称
	
	// 基本数据
	private String action;
	private String userId 		= "0";
	private String operateTime;
	
	public ClickData(String action, String userId) {
		this.action = action;
		this.userId = userId;
		// The timestamp is fixed when the object is made, not when buildJson runs, so a delayed
		// build still reports the click time.
		operateTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date());
	}

	@Override
	public void parseJson(JSONObject object) {

	}

	@Override
	public JSONObject buildJson() {

		try {
			JSONObject object = new JSONObject();
			object.put("action", action);
			// A null user id is written as explicit JSON null so the key is always present,
			// whereas a plain put of null would remove it.
			if(userId == null) {
				object.put("userId", JSONObject.NULL);
			}
			else{
				object.put("userId", userId);
			}
			object.put("operateTime", operateTime);
			return object;

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Reached only after a JSONException; callers get null rather than a partial object.
		return null;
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
		return "data " + "[action=" + action + ", userId=" + userId
				+ "]";
	}

}
