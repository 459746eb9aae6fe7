/*
 * Reads the mini-game store link and app id from keys a and b and writes both to SdkExtPrefs. The
 * link is kept only if it begins with "http"; the app id is stored as read.
 */
package com.peldevik.sdk.common.entity;

import com.peldevik.sdk.login.helper.LoginApiClient;

import org.json.JSONObject;

/*
 * Description:  微信小游戏配置信息
 */

public class WxStoreConfig implements JsonEntity {
    
    public static final String KEY_URL = "a";
    public static final String KEY_APPID = "b";
    
    private String wxStoreUrl ="";
    private String wxStoreAppId="";

    @Override
    public String getShortName() {
        return null;
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public void parseJson(JSONObject json) {
        
        //为空，我们清空此前的配置
        if (json == null) {
            // Stores the fields as they are: empty strings before any parse of a non-null object,
            // otherwise the values from the last such parse.
            SdkExtPrefs.putStringValue(LoginApiClient.appContext, "SDK_EXT_WXSTORE_URL", wxStoreUrl);
            SdkExtPrefs.putStringValue(LoginApiClient.appContext, "SDK_EXT_WXSTORE_APPID", wxStoreAppId);
            return;
        }
        
        try {
            // Each value becomes empty when its key is missing, so an earlier value is replaced
            // rather than kept.
            wxStoreUrl = json.optString(KEY_URL, "");
            wxStoreAppId = json.optString(KEY_APPID, "");
            
            if (!wxStoreUrl.startsWith("http")) {
                wxStoreUrl = "";
            }
            
            SdkExtPrefs.putStringValue(LoginApiClient.appContext, "SDK_EXT_WXSTORE_URL", wxStoreUrl);
            SdkExtPrefs.putStringValue(LoginApiClient.appContext, "SDK_EXT_WXSTORE_APPID", wxStoreAppId);
            
        } catch (Exception e) {
        }

    }

   
}
