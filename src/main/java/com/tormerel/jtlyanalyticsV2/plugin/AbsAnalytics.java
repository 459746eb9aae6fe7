/*
 * Base for analytics plugins. A subclass reports whether its library is present and whether a
 * manifest meta-data switch turns it on, and isEnable combines the two checks. Meta-data is read
 * through getMetaData, which getConfigParamsEnable and getParams wrap. Event maps are flattened
 * into a Bundle or a JSONObject, with each value turned into a string.
 */
package com.tormerel.jtlyanalyticsV2.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 你可以自己集成其它公司的SDK，集成过程参考ThinkingAnalytics
 * 1.在AndroidManifest的meta-data里配置自已所需参数
 * 2.如要上传动态参数，则自已重载doCustomizeEvent()，action字段，使用示例如下：
 * DistributionParams data = new DistributionParams();
 *         data.setParams(hashMap);
 *         data.setAction(eventName);
 *         hashMap.put(key, value) .....
 */

public abstract class AbsAnalytics implements UpLoadInterface {

    public abstract String getAnalyticsPluginName();

    public abstract boolean isSupport();

    /**
     * isEnable passes only when this returns true; ThinkingAnalytics returns true when its
     * meta-data switch reads true.
     */
    public abstract boolean isTurnoff(Context context);

    /**
     * 判断是否支持该统计方式并且是否在meta-data里打开了该方式的配置
     *
     * @return
     */
    public boolean isEnable(Context context) {
        // 检查是否引用了第三方包和上传sdk
        Log.i("egmc",Thread.currentThread().getStackTrace()[3]+"===>");
        // Both checks are logged and then run again in the return, so each is evaluated twice per
        // call; the result is true only when both return true.
        Log.i("egmc",getClass().getSimpleName()+"  isSupport = "+isSupport());
        Log.i("egmc","isTurnoff = "+isTurnoff(context));
        return isSupport() && isTurnoff(context);
    }

    /**
     * Reads the application's own meta-data bundle; a missing package prints the trace and returns
     * null, and so does an absent key.
     */
    private Object getMetaData(Context context, String key) {
        try {
            ApplicationInfo ai = context.getApplicationContext()
                    .getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all
            return ai.metaData == null ? null : ai.metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * meta-data里配置是否打开Analytics,默认为关闭<br>
     *
     * @param context
     * @param key
     * @return true表示打开，false表示关闭
     */
    protected boolean getConfigParamsEnable(Context context, String key) {
        Object temp = getMetaData(context, key);
        // Compares the string form case-insensitively, so a manifest value true (stored by Android
        // as Boolean true) gives "true" and passes; an absent key or any other value gives false.
        return temp != null && temp.toString().equalsIgnoreCase("true");
    }

    /**
     * meta-data配置
     *
     * @param context
     * @param key
     * @return null 获取失败或不存在，反之获取成功
     */
    protected String getParams(Context context, String key) {
        if (!TextUtils.isEmpty(key)) {
            Object temp = getMetaData(context, key);
            // Values Android stores as Integer, Float or Boolean are returned as their string text.
            return temp == null ? null : temp.toString();
        }
        return null;
    }


    /**
     * Returns null both for a missing key and for a key mapped to null, so callers cannot tell the
     * two apart.
     */
    protected Object getHashMapParams(HashMap hashMap, String paramsKey) {
        if (hashMap.containsKey(paramsKey)) {
            return hashMap.get(paramsKey);
        } else {
            return null;
        }
    }

    protected Bundle getBundle(HashMap<String, Object> hashMap) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : hashMap.entrySet()) {
            // Each value is stored as its String.valueOf text: 6.0 becomes "6.0" and null becomes
            // "null", so readers must parse numbers back.
            bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return bundle;
    }

    protected JSONObject getJsonObject(HashMap<String, Object> hashMap) {
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, Object> entry : hashMap.entrySet()) {
            // A failing entry is printed and skipped; the remaining entries are still added.
            try {
                jsonObject.put(entry.getKey(), String.valueOf(entry.getValue()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }
}
