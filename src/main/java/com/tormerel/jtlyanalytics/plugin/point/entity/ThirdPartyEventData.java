/*
 * Builds a tracking event for a third-party channel, identified by a THIRD_TYPE code, and an event
 * kind given by an EVENT_TYPE code, under the short name "data" with data type "5". Constructors
 * take the codes plus optional order or app details, and pull the user id and account from the
 * PointDataProxy, so the proxy must be set first. buildJson writes the channel code as "action",
 * packs the remaining details into a nested "ext" object and stamps operateTime at build time.
 */
package com.tormerel.jtlyanalytics.plugin.point.entity;

import android.content.Context;
import android.text.TextUtils;

import com.tormerel.jtlyanalytics.plugin.point.SDKInfoCache;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyEventData implements JsonParseInterface {

	public final static String _ActionData_Jason_Name			= "data";									//json 字段名称
	public static int THIRD_TYPE_RY = 1;
	public static int THIRD_TYPE_TT = 2;
	public static int THIRD_TYPE_TURBO = 3;
	public static int THIRD_TYPE_GISM = 4;
	public static int THIRD_TYPE_GDT = 5;			//广点通
	public static int THIRD_TYPE_BAIDUOCPC = 6;		//百度ocpc

	public static int EVENT_TYPE_START = 1;			//启动
	public static int EVENT_TYPE_REGIEST = 2;		//注册
	public static int EVENT_TYPE_LOGIN = 3;			//登录
	public static int EVENT_TYPE_PURCHASE = 4;		//利润或者收入
	public static int EVENT_TYPE_KEEP = 5;			//存留
	public static int EVENT_TYPE_CREATE_ROLE = 6;	//创建角色
	public static int EVENT_TYPE_LEVEL_UP = 7;		//等级提升
	public static int EVENT_TYPE_PAGE_PAUSE = 8;	//页面暂停
	public static int EVENT_TYPE_PAGE_RESUME = 9;	//页面重启


	/**
	 * Both codes start at 0, which matches none of the constants, but every constructor overwrites
	 * them.
	 */
	private int thirdPartyType = 0;
	private int event_type = 0;
	private String userId 		= "0";
	private String userAccount;     //登录账号
	private String operateTime;
	private String odId;				//支付时才有，游戏方订单号
	private String ext;					//用户自定义回传参数
	/**
	 * An int amount; it stays 0 for the non-payment constructors and is still written, since an
	 * int is never null.
	 */
	private int mn;						//支付时才有，支付金额
	private String appId;
	private String appName;
	private String appChannel;
	private String appSecretKey;


	public ThirdPartyEventData(Context context,int third_type,int event_type,String ext) {
		this.thirdPartyType = third_type;
		this.event_type = event_type;
		this.ext = ext;
		convertStringForInt(SDKInfoCache.getInstance().getPointDataProxy().getUserId(context));
		userAccount = SDKInfoCache.getInstance().getPointDataProxy().getUserAccount(context);
	}


	public ThirdPartyEventData(Context context,int third_type,int event_type,String odId,int mn,String ext) {
		this.thirdPartyType = third_type;
		this.event_type = event_type;
		this.odId = odId;
		this.mn = mn;
		this.ext = ext;
		convertStringForInt(SDKInfoCache.getInstance().getPointDataProxy().getUserId(context));
		userAccount = SDKInfoCache.getInstance().getPointDataProxy().getUserAccount(context);
	}


	public ThirdPartyEventData(Context context,int third_type,int event_type,String appId,String appName,String appChannel,String appSecretKey,String ext) {
		this.thirdPartyType = third_type;
		this.event_type = event_type;
		this.ext = ext;
		this.appId = appId;
		this.appName = appName;
		this.appChannel = appChannel;
		this.appSecretKey = appSecretKey;
		convertStringForInt(SDKInfoCache.getInstance().getPointDataProxy().getUserId(context));
		userAccount = SDKInfoCache.getInstance().getPointDataProxy().getUserAccount(context);
	}

	/**
	 * Lets callers attach app details after construction; it must run before buildJson to take
	 * effect.
	 */
	public void setAppInfo(String appId,String appName,String appChannel,String appSecretKey){
		this.appId = appId;
		this.appName = appName;
		this.appChannel = appChannel;
		this.appSecretKey = appSecretKey;
	}
	private void convertStringForInt(int id) {
		// Integer.MIN_VALUE from the proxy becomes "" and is later written as JSON null; any other
		// id, e.g. 42, becomes "42".
		if(id == Integer.MIN_VALUE) {
			userId = "";
		}
		else {
			userId = id + "";
		}
	}

	@Override
	public void parseJson(JSONObject object) {

	}

	@Override
	public JSONObject buildJson() {

		JSONObject object = null;
		try {
			object = new JSONObject();


			// action carries the channel code, e.g. 2, not an event name as in ActionData.
			putContentToNoNull(object,"action",thirdPartyType);

			JSONObject jsonObject = new JSONObject();
			if(TextUtils.isEmpty(userId)) {
				// JSONObject.NULL is a non-null sentinel, so it passes the guard and the key is
				// written as JSON null.
				putContentToNoNull(jsonObject,"userId",JSONObject.NULL);
			}
			else{
				putContentToNoNull(jsonObject,"userId",userId);
			}

			putContentToNoNull(jsonObject,"userAccount",userAccount);

			putContentToNoNull(jsonObject,"eventType",event_type);

			putContentToNoNull(jsonObject,"zfId",odId);

			putContentToNoNull(jsonObject,"zfMn",mn);

			putContentToNoNull(jsonObject,"appId",appId);

			putContentToNoNull(jsonObject,"appName",appName);

			putContentToNoNull(jsonObject,"appChannel",appChannel);

			putContentToNoNull(jsonObject,"appSecretKey",appSecretKey);

			// The caller's ext string ends up nested at ext.ext in the final object.
			putContentToNoNull(jsonObject,"ext",ext);

			putContentToNoNull(object,"ext",jsonObject);


			// Unlike the other event classes, the time is taken on each buildJson call and
			// overwrites the field, so building twice gives two timestamps.
			operateTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date());
			object.put("operateTime", operateTime);

		} catch (JSONException e) {
			e.printStackTrace();
			object = null;
		}

		return object;
	}

	private void putContentToNoNull(JSONObject root,String  key,Object obj) throws JSONException {
		// Only Java null is skipped; empty strings and zero numbers are still written.
		if(obj != null){
			root.put(key,obj);
		}
	}
	@Override
	public String getShortName() {
		return _ActionData_Jason_Name;
	}

	@Override
	public String getDataType() {
		return "5";
	}

}
