/*
 * Captures the Context's package name at construction and returns it as {"a": name} through
 * packageNameJson. The JsonEntity methods return null or do nothing, so only packageNameJson
 * yields data.
 */
package com.peldevik.sdk.identify;

import android.content.Context;
import android.util.Log;

import com.peldevik.sdk.common.entity.JsonEntity;

import org.json.JSONObject;

public class PackageNameInfo implements JsonEntity {

	private String packageName = null;
	public PackageNameInfo(Context context)
	{
		packageName = context.getPackageName();
		
		// Logs at error level with tag "__LOG__" on every construction.
		Log.e("__LOG__", "PackageName:"+packageName);
	}
	
	public JSONObject packageNameJson(){
		JSONObject json = new JSONObject();
		// A null package name makes put remove the key, so the method returns an empty object
		// rather than failing.
		try{
			json.put("a", packageName);
			
		}catch(Exception e)
		{
			
		}
		return json;
	}
	@Override
	public String getShortName() {
		return null;
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public void parseJson(JSONObject jdata) {

	}

}
