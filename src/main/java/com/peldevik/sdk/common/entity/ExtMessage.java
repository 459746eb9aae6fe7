/*
 * Reads the extension message URL and unread count from a server object and stores them in
 * SdkExtPrefs through LoginApiClient.appContext. It builds no JSON.
 */
package com.peldevik.sdk.common.entity;

import com.peldevik.sdk.login.helper.LoginApiClient;

import org.json.JSONObject;

/**
 * 扩展SDK消息
 */
public class ExtMessage implements JsonEntity {

    public static final String KEY_URL_JSON = "a";
    private String url = "";

    public static final String KEY_UNREAD_JSON = "b";
    private int msgCount = 0;

    @Override
    public String getShortName() {
        return null;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        // With no object, the URL is cleared and both counters get the current msgCount field,
        // which is 0 on a fresh instance.
        if (jsonObject == null) {
            SdkExtPrefs.putStringValue(LoginApiClient.appContext, "SDK_EXT_MESSAGE_URL", "");
            SdkExtPrefs.putIntValue(LoginApiClient.appContext, "SDK_EXT_MESSAAGE_IS_NOT_READ", msgCount);
            SdkExtPrefs.putIntValue(LoginApiClient.appContext, "SDK_EXT_MESSAAGE_OPEN", msgCount);
        } else {
            try {
                    url = jsonObject.optString(KEY_URL_JSON, "");
                    // Only values beginning with http, which includes https, are stored, and
                    // anything else clears the saved URL. Both count keys receive the same unread
                    // value. Any exception here is swallowed, and earlier writes stay in place.
                    if (url != null && url.startsWith("http")) {
                        SdkExtPrefs.putStringValue(LoginApiClient.appContext, "SDK_EXT_MESSAGE_URL", url);
                    } else {
                        SdkExtPrefs.putStringValue(LoginApiClient.appContext, "SDK_EXT_MESSAGE_URL", "");
                    }
                    msgCount = jsonObject.optInt(KEY_UNREAD_JSON, 0);
                    SdkExtPrefs.putIntValue(LoginApiClient.appContext, "SDK_EXT_MESSAAGE_IS_NOT_READ", msgCount);
                    SdkExtPrefs.putIntValue(LoginApiClient.appContext, "SDK_EXT_MESSAAGE_OPEN", msgCount);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

}
