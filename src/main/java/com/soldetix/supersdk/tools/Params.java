/*
 * Keeps one ad network's app and placement IDs. On start they are filled from a SharedPreferences
 * cache named after the network and, if the app ID is still empty, from keys prefixed with that
 * name in an assets properties file. A server reply can later overwrite the cache, and the live
 * fields too while init is unset. The fields are public and are changed in place, so every holder
 * of an instance sees each update.
 */
package com.soldetix.supersdk.tools;

import android.content.Context;
import android.text.TextUtils;

import com.ly.sdk.LYSDK;
import com.ly.sdk.SDKParams;
import com.ly.sdk.SDKTools;
import com.ly.sdk.log.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Params {
    /**
     * 广告名称
     */
    public String ADName = "";
    /**
     * This initializer runs before the constructor body, while ADName is still empty, which is why
     * the constructor rebuilds the name.
     */
    public String cacheFileName = ADName + "_Cache";
    /**
     * 广告商ID
     */
    public int advertiserId = 1;
    public String APP_ID = "";
    public String BANNER_POS_ID = "";
    public String INTERSTITIAL_POS_ID = "";
    public String SPLASH_POS_ID = "";
    public String LAND_SPLASH_POS_ID = "";
    public String REWARD_VIDEO_POS_ID = "";
    public String NATIVE_TEMPLET_POS_ID = "";
    public int SPLASH_TIME = 3;
    public int BANNER_AD_TIME = 15;
    public int priority = 0;
    public boolean init = false;

    public Params(String AdName,int advertiserid){
        ADName = AdName;
        advertiserId = advertiserid;
        cacheFileName = ADName + "_Cache";
    }

    /**
     * 先从本地缓存取对应广告SDK的配置参数，取不到时再从assets下的配置文件取
     * @param context
     */
    public SDKParams getSDKParams(Context context){
        // The assets config is read on every call, even when the cache already supplies the IDs,
        // so the returned SDKParams always reflects the properties file.
        Map<String, String> configs = SDKTools.getAssetPropConfig(context, "ly_developer_config.properties");
        SDKParams sdkparams = new SDKParams(configs);
        if(TextUtils.isEmpty(APP_ID)){
            getParamsFromLocalCache();
            Log.i("LYSDK","ParamsFromLocalCache = " + toConfigString());
        }
        // Assets are consulted only when the cache gave no APP_ID; for example, with ADName TTAD
        // the key read is TTAD_APPID.
        if(TextUtils.isEmpty(APP_ID)){
            parseSDKParams(sdkparams,ADName);
            Log.i("LYSDK","assetsparseSDKParams = " + toConfigString());
        }
        return sdkparams;
    }

    private void parseSDKParams(SDKParams params,String ADName){
        APP_ID = params.getString(ADName + "_APPID");
        BANNER_POS_ID = params.getString(ADName + "_BANNER_POS_ID");
        INTERSTITIAL_POS_ID = params.getString(ADName + "_INTERSTITIAL_POS_ID");
        SPLASH_POS_ID = params.getString(ADName + "_SPLASH_POS_ID");
        REWARD_VIDEO_POS_ID = params.getString(ADName + "_REWARD_VIDEO_POS_ID");
        NATIVE_TEMPLET_POS_ID = params.getString(ADName + "_NATIVE_TEMPLET");
        // The timing keys carry no network prefix, so both ad sets read the same SPLASH_TIME and
        // BANNER_AD_TIME.
        SPLASH_TIME = params.getInt("SPLASH_TIME");
        BANNER_AD_TIME = params.getInt("BANNER_AD_TIME");
        priority = params.getInt(ADName + "_PRIORITY");
    }

    public static String getCurrentMethodName() {
        final StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        // Index 2 is read as the caller's frame and formatted as Class=>method.
        final StackTraceElement e = stackTraceElements[2];
        return e.getClassName() + "=>" + e.getMethodName();
    }

    private void getParamsFromLocalCache() {
        Log.i("LYSDK","getParamsFromLocalCache "+" == start");
        APP_ID = getLoaclParams("APPID");
        BANNER_POS_ID = getLoaclParams("BANNER_POS_ID");
        INTERSTITIAL_POS_ID = getLoaclParams("INTERSTITIAL_POS_ID");
        SPLASH_POS_ID = getLoaclParams("SPLASH_POS_ID");
        LAND_SPLASH_POS_ID = getLoaclParams("LAND_SPLASH_POS_ID");
        REWARD_VIDEO_POS_ID = getLoaclParams("REWARD_VIDEO_POS_ID");
        NATIVE_TEMPLET_POS_ID = getLoaclParams("NATIVE_TEMPLET");
        // Cached values are strings, so the priority is parsed; a missing key yields the empty
        // default and thus 0.
        priority = getInt(getLoaclParams("priority"));
        Log.i("LYSDK","getParamsFromLocalCache "+" == end");
    }


    private static int getInt(String str) {
        int i = 0;
        try {
            // Any parse failure, including null or empty input, is printed and leaves the result
            // at 0; "7" gives 7.
            i = Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }
    private String getLoaclParams(String key){
        Log.i("LYSDK","getLoaclParams from "+cacheFileName);
        return PreferenceTools.getFromPreferenceFile(LYSDK.getInstance().getApplication(), cacheFileName, key, "");
    }
    /**
     * 从服务器更新参数配置并保存到本地，尚未初始化时直接使用服务器下发的参数
     * @param result
     */
    public void updateParamsFromServer(String result) {
        Log.i("LYSDK","updateParamsFromServer "+" == start");
        try {
            JSONObject json = new JSONObject(result);
            HashMap<String, String> params = new HashMap<String, String>();

            // getJSONObject throws when params is missing, which skips both the field update and
            // the save.
            JSONObject paramsJson = json.getJSONObject("params");
            params.put("APPID", paramsJson.optString("appid"));
            params.put("BANNER_POS_ID", paramsJson.optString("bannerid"));
            params.put("INTERSTITIAL_POS_ID", paramsJson.optString("interstitialid"));
            params.put("SPLASH_POS_ID", paramsJson.optString("splashid"));
            // The landscape splash ID reuses the splashid value from the reply.
            params.put("LAND_SPLASH_POS_ID", paramsJson.optString("splashid"));
            params.put("REWARD_VIDEO_POS_ID", paramsJson.optString("rewardvideoid"));
            params.put("NATIVE_TEMPLET", paramsJson.optString("nativeid"));
            params.put("SPLASH_TIME", paramsJson.optString("splashtime"));
            // priority is read from the top level of the reply, not from the params object, and
            // optString gives an empty string when it is absent.
            params.put("priority", json.optString("priority"));
            // Once init is set, the live fields stay untouched and the reply is only saved, to be
            // picked up by a later getSDKParams call while APP_ID is empty.
            if(!init){
                APP_ID = params.get("APPID");
                BANNER_POS_ID = params.get("BANNER_POS_ID");
                INTERSTITIAL_POS_ID = params.get("INTERSTITIAL_POS_ID");
                SPLASH_POS_ID = params.get("SPLASH_POS_ID");
                LAND_SPLASH_POS_ID = params.get("LAND_SPLASH_POS_ID");
                REWARD_VIDEO_POS_ID = params.get("REWARD_VIDEO_POS_ID");
                NATIVE_TEMPLET_POS_ID = params.get("NATIVE_TEMPLET");
                priority = getInt(params.get("priority"));
            }
            Log.i("LYSDK","updateParamsFromServer "+" == end");
            // The saved keys match the ones getLoaclParams reads; SPLASH_TIME is stored, but
            // getParamsFromLocalCache does not read it back.
            savaParamsToLocal(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void savaParamsToLocal(HashMap<String, String> params){
        Log.i("LYSDK","savaparamsToLocal to "+cacheFileName);
        PreferenceTools.saveToPreferenceFile(LYSDK.getInstance().getApplication(), cacheFileName, params);
    }

    public String toConfigString(){
        // The label is fixed text, so it does not name which network the values belong to.
        return "ParamsToolsGDT" +" [APP_ID=" + APP_ID +
                ", BANNER_POS_ID=" + BANNER_POS_ID + ", INTERSTITIAL_POS_ID=" + INTERSTITIAL_POS_ID +
                ", SPLASH_POS_ID=" + SPLASH_POS_ID + ", LAND_SPLASH_POS_ID=" + LAND_SPLASH_POS_ID +
                ", REWARD_VIDEO_POS_ID=" + REWARD_VIDEO_POS_ID + ", NATIVE_TEMPLET_POS_ID=" + NATIVE_TEMPLET_POS_ID +
                ", SPLASH_TIME=" + SPLASH_TIME + ", BANNER_AD_TIME=" + BANNER_AD_TIME + ", priority=" + priority + "]";
    }

}
