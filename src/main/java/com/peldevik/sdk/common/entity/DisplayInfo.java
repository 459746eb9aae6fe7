/*
 * Captures the default display's density and pixel size once at construction and serializes them
 * under keys a, b and c. parseJson does nothing, so the object is only ever written out.
 */
package com.peldevik.sdk.common.entity;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示信息
 *
 */
public class DisplayInfo implements JsonEntity {
	
	private final String TAG = "DevExt";
	
	private final String KEY_DENSITY = "a";
	private final String KEY_WIDTH = "b";
	private final String KEY_HEIGHT = "c";
	
	public int densityDpi = 0;
	public int widthPixels = 0;
	public int heightPixels = 0;

	/**
	 * The values are fixed at the moment of construction, so a later rotation or resize is not
	 * reflected unless a new instance is made. Width and height follow the orientation at that
	 * moment.
	 */
	public DisplayInfo(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		this.densityDpi = metrics.densityDpi;
		this.widthPixels = metrics.widthPixels;
		this.heightPixels = metrics.heightPixels;
	}

	@Override
	public void parseJson(JSONObject jsonObject) {

	}

	@Override
	public JSONObject buildJson() {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put(KEY_DENSITY, this.densityDpi);
			jsonObject.put(KEY_WIDTH, this.widthPixels);
			jsonObject.put(KEY_HEIGHT, this.heightPixels);
		} catch (JSONException e) {
			e.printStackTrace();
			jsonObject = null;
		}
		return jsonObject;
	}

	@Override
	public String getShortName() {
		return TAG;
	}

}
