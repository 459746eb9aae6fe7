/*
 * Fetches ad network parameters from the LY server on a background thread and applies them to
 * ADConfig. getADParams signs a request of channel ID and advertiser ID list with the app key,
 * then sends a GET to /ad/init. When the reply has state 1, it walks the data array and routes
 * each object by advertiserId to the TT or GDT updateParamsFromServer. Other IDs, another state,
 * an empty reply or bad JSON leave the configuration unchanged.
 */
package com.soldetix.supersdk.replace;

import android.text.TextUtils;

import com.soldetix.supersdk.tools.ADConfig;
import com.ly.sdk.LYSDK;
import com.ly.sdk.log.Log;
import com.ly.sdk.utils.LYHttpUtils;
import com.ly.sdk.verify.LYProxy;
import com.ly.sdk.verify.MapsUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitParamsTools {
	public void getADParams() {
		// The request blocks, so it runs on a new thread; getADParams returns before any
		// parameters are applied, and ADConfig read right afterwards may still hold old values.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String TAG = "LYSDK";
				Map<String, String> param = new HashMap<String, String>();
				param.put("channelId", "" + LYSDK.getInstance().getCurrChannel());
				// 签名使用编码后的id列表，请求中携带原始列表
				param.put("advertiserIds", createIdEncode());
				// The signed value is the encoded list, so "1,2" from createId becomes "1%2C2" for
				// the signature.
				String sign = MapsUtils.sign(param, LYSDK.getInstance().getAppKey());
				param.put("advertiserIds", createId());
				param.put("sign", sign);
				Log.i(TAG, "ad request param = " + param);
				String result = LYHttpUtils.httpGet(LYProxy.getLYServerUrl() + "/ad/init", param);
				Log.i(TAG, "ad result = " + result);
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject resultJson = new JSONObject(result);
						if (resultJson != null && resultJson.optInt("state") == 1) {
							JSONArray data = resultJson.optJSONArray("data");
							if (data != null) {
								for (int i = 0; i < data.length(); i++) {
									// getJSONObject throws if an element is not an object, which
									// ends the loop; entries already handled stay applied.
									JSONObject paramjson = data.getJSONObject(i);
									if(paramjson.optInt("advertiserId")== ADConfig.TTParams.advertiserId) {
										ADConfig.TTParams.updateParamsFromServer(paramjson.toString());
									} else if(paramjson.optInt("advertiserId")== ADConfig.GDTParams.advertiserId) {
										ADConfig.GDTParams.updateParamsFromServer(paramjson.toString());
									}
								}
							}
						} else {
							Log.i(TAG, "result is empty or state != 1");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	private String createIdEncode() {
		String data = "";
		try {
			data = URLEncoder.encode(createId(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Always yields the fixed list "1,2".
	 */
	private String createId() {
		StringBuilder sb = new StringBuilder();
		sb.append("1");
		sb.append(",");
		sb.append("2");
		String data;
		data = sb.toString();
		return data;
	}
}
