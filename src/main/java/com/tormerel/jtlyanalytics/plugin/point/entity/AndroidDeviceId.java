/*
 * Gathers device identifiers for the "androidDeviceId" payload: the three MSA ids from
 * SDKInfoCache's map, the IMEI and UUID from the PointDataProxy, and ANDROID_ID from system
 * settings, all read once in the constructor. buildJson writes aaid, imei, oaid, uuid and vaid
 * only when they are non-null and non-empty.
 */
package com.tormerel.jtlyanalytics.plugin.point.entity;

import android.content.Context;
import android.provider.Settings;

import com.tormerel.jtlyanalytics.plugin.point.SDKInfoCache;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidDeviceId implements JsonParseInterface {
	private final String _AndroidDeviceID_Jason_Name		= "androidDeviceId";

	private String aaid = null;
	private String imei = null;
	private String oaid = null;
	private String uuid = null;
	private String vaid = null;
	private String androidid = null;


	public AndroidDeviceId(Context context) {

		// Failures while reading the map are swallowed and leave those ids null; the proxy calls
		// below sit outside this guard, so a missing proxy makes the constructor throw.
		try {
			HashMap<String,String> map = SDKInfoCache.getInstance().getMSADeviceId();
			if(map != null){
				aaid = map.get(SDKInfoCache.AAID);
				oaid = map.get(SDKInfoCache.OAID);
				vaid = map.get(SDKInfoCache.VAID);
			}

		}catch (Exception e){

		}
		imei = SDKInfoCache.getInstance().getPointDataProxy().getCurrentImei(context);
		uuid = SDKInfoCache.getInstance().getPointDataProxy().getFirstUUID(context);
		androidid = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
	}

	@Override
	public void parseJson(JSONObject object) {

	}

	@Override
	public JSONObject buildJson() {
		JSONObject object = null;

		try {
			object = new JSONObject();

			// If none of the ids is present, an empty object {} is still returned.
			if (aaid != null && aaid.length() > 0) {
				object.put("aaid", aaid);
			}
			if (imei != null && imei.length() > 0) {
				object.put("imei", imei);
			}
			if (oaid != null && oaid.length() > 0) {
				object.put("oaid", oaid);
			}
			if (uuid != null && uuid.length() > 0) {
				object.put("uuid", uuid);
			}
			if (vaid != null && vaid.length() > 0) {
				object.put("vaid", vaid);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			object = null;
		}

		return object;
	}

	@Override
	public String getShortName() {
		return _AndroidDeviceID_Jason_Name;
	}

	@Override
	public String getDataType() {
		return "1";
	}
	
	@Override
	public String toString() {
		return "AndroidDeviceId " + "[aaid=" + aaid + ", oaid=" + oaid + ", vaid=" + vaid + ", imei=" + imei +
				"uuid=" + uuid + "]";
	}

}
