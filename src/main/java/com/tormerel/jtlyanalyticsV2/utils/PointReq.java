/*
 * Builds the analytics request bodies and posts them through PointGetDataImpl to the event or
 * device-id endpoint. A new event is either posted at once, with a failed post queued by
 * PointGetDataImpl, or only stored through PointDBHelper. doCache and doCaches resend stored
 * bodies and delete their rows only when the reply's code is 200. requestDeviceId posts device
 * identifiers and extracts an id from the reply. The application context sits in a static field
 * that all these calls share.
 */
package com.tormerel.jtlyanalyticsV2.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tormerel.jtlyanalyticsV2.Point;
import com.tormerel.jtlyanalyticsV2.plugin.BaseData;
import com.tormerel.jtlyanalytics.plugin.point.entity.JsonParseInterface;
import com.tormerel.jtlyanalyticsV2.plugin.SDKInfoCache;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointReq {

	/**
	 * Set from getApplicationContext in the constructor, so the context held here is the
	 * application's.
	 */
	public static Context mContext;
	private PointReq(Context pContext) {
		mContext = pContext.getApplicationContext();
	}
	
	
	private static PointReq instance;
	
    /**
     * Also rebuilds the instance whenever the static context is null.
     */
    static public synchronized PointReq getInstance(Context pContext){
    	if(instance == null || mContext == null)
    		instance = new PointReq(pContext);
        return instance;
    }

	/**
	 * The body carries one event in dataList. With isNeedSavData true it is posted now and queued
	 * only if the post fails; with false it is stored without any network call. Every exception,
	 * including JSON errors, is swallowed.
	 */
	public void requestII(final JsonParseInterface data, boolean isNeedSavData) {
		try {
			Logger.d("doThirdPartyEvent2 = " + data);
			String requestJson = createRequestJsonII(data);
			Logger.d("doThirdPartyEvent3");
			String Result_Jason = null;
			if (isNeedSavData) {
				Logger.d("埋点上传上报数据 Request_Jason："+requestJson);
				Result_Jason = PointGetDataImpl.getInstance(mContext).doRequest(Config.getPointPath(), requestJson);
				Logger.d("埋点响应数据 Result_Jason："+Result_Jason);
			}else {
				PointDBHelper.getDatabaseInstance(mContext).insertData(requestJson);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns null unless the reply has code 200 and its "data" value parses as a JSON object; the
	 * id is that object's "sbxx" string, empty when absent. Example:
	 * {"code":200,"data":"{\"sbxx\":\"x1\"}"} gives "x1". A missing "data" yields "", whose parse
	 * throws, so null is returned.
	 */
	public String requestDeviceId(){
		String device_id = null;
		try {
			String requeJsong = createRequestJsonForDeviceId();
			String Result_Jason = PointGetDataImpl.getInstance(mContext).doRequest(Config.getDeviceIDPath(), requeJsong);

			if (!TextUtils.isEmpty(Result_Jason)) {
				JSONObject jsonObject = new JSONObject(Result_Jason);

				int code = jsonObject.optInt("code");
				if (200 == code) {
					String resultValue = jsonObject.optString("data");
					JSONObject resultJson = new JSONObject(resultValue);
					device_id = resultJson.optString("sbxx");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return device_id;
	}
	
	private String createRequestJsonII(JsonParseInterface data)
			throws JSONException {

		JSONObject datalistjson = new JSONObject();
		BaseData baseData = new BaseData(mContext);
		// The base data sits under the key from getShortName, beside the dataList array.
		datalistjson.put(baseData.getShortName(), baseData.buildJson());

		JSONArray array = new JSONArray();
		array.put(data.buildJson());
		datalistjson.put("dataList", array);
		
		return datalistjson.toString();
	}
	
	
	public void doCache( String id ,String cacheData) {
		//cacheData是格式化过的数据String包括:{base...以及dataList....}
		try {

			JSONObject datalistjson = new JSONObject(cacheData);

			Logger.d("埋点上传上报数据 Request_Jason："+datalistjson.toString());

			// Parsing first makes a malformed cached string throw, which leaves its row in place.
			// Passing true keeps a failed resend from being inserted again.
			String Result_Jason = PointGetDataImpl.getInstance(mContext).doRequest(Config.getPointPath(), datalistjson.toString(), true);
			
			Logger.d("埋点响应数据 Result_Jason："+Result_Jason);
			
			if (PointGetDataImpl.getResultState(Result_Jason)) {
				PointDBHelper.getDatabaseInstance(mContext).deleteDataById(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Works like doCache but for a batch body: when the single reply succeeds, all the given rows
	 * are deleted together.
	 */
	public void doCaches(List<String> index, String postString) {
		try {

			JSONObject datalistjson = new JSONObject(postString);
			Logger.d("埋点上传上报数据 Request_Jason："+datalistjson.toString());

			String Result_Jason = PointGetDataImpl.getInstance(mContext).doRequest(Config.getPointPath(), datalistjson.toString(), true);
			
			Logger.d("埋点响应数据 Result_Jason："+Result_Jason);
			if (PointGetDataImpl.getResultState(Result_Jason)) {
				PointDBHelper.getDatabaseInstance(mContext).deleteData(index);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private String createRequestJsonForDeviceId() throws JSONException {
		JSONObject jsonobject = new JSONObject();
		
		// Android's JSONObject.put removes the key when the value is null, so any identifier
		// returned as null is left out of the body.
		jsonobject.put("deviceType", 1);
		jsonobject.put("imsi", SDKInfoCache.getInstance().getIMSI(mContext));
		jsonobject.put("imei", SDKInfoCache.getInstance().getCurrentImei(mContext));
		jsonobject.put("oaid", getOaid());
		jsonobject.put("adid", Point.getGoogleADID(mContext));
		jsonobject.put("androidId", SDKInfoCache.getInstance().getAndroidId(mContext));

		
		return jsonobject.toString();
	}
	
	/**
	 * Returns null when the ID map is null, has no "MSA_OAID" entry, or the lookup throws.
	 */
	private String getOaid() {
		String resultstring = null;
		try {
			HashMap<String, String> ids = SDKInfoCache.getInstance().getMSADeviceId();
			if (ids != null) {
				resultstring = ids.get("MSA_OAID");
			}
		} catch (Exception e) {
			resultstring = null;
		}
		return resultstring;
	}
}
