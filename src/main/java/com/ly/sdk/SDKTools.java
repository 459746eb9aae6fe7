/*
 * Static helper that loads an assets properties file into a map by delegating to AssetsUtil; LYSDK
 * uses it for its config.
 */
package com.ly.sdk;

import android.content.Context;

import com.tormerel.jtlyanalyticsV2.utils.AssetsUtil;

import java.util.Map;

public class SDKTools {

    /**
     * 读取 assets 下的 properties；文件不存在时返回 null
     */
    public static Map<String, String> getAssetPropConfig(Context context, String assetsPropertiesFile) {
        return AssetsUtil.getAssetPropConfig(context, assetsPropertiesFile);
    }
}
