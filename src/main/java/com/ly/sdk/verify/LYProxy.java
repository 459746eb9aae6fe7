/*
 * Talks to the LYSDK server for login and payment. auth and getOrderID each build a string
 * parameter map and pass it to post. post blanks null values, adds an MD5 sign from MapsUtils
 * using the app key, form-POSTs the map and unwraps the data object. Network errors, a state other
 * than 1, bad JSON, a missing data object or a missing orderID all end as null for the caller.
 */
package com.ly.sdk.verify;

import android.text.TextUtils;

import com.ly.sdk.LYSDK;
import com.ly.sdk.PayParams;
import com.ly.sdk.log.Log;
import com.ly.sdk.utils.LYHttpUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * LYSDK服务器：登录认证取 UToken，支付下单取 orderID。应答 {"state":1,"data":{...}}，state 非 1 为失败。
 */
public class LYProxy {
    private static final String TAG = "LYSDK";
    private static final String LY_SERVER_URL = "https://sdk.ly.example";

    public static String getLYServerUrl() {
        return LY_SERVER_URL;
    }

    /**
     * 用渠道登录结果（extension）到服务器认证；失败返回 null
     */
    public static UToken auth(String extension) {
        Map<String, String> params = new HashMap<String, String>();
        // Concatenating with "" turns the numeric IDs into strings so they fit the String map and
        // the signed text.
        params.put("appID", "" + LYSDK.getInstance().getAppID());
        params.put("channelID", "" + LYSDK.getInstance().getCurrChannel());
        params.put("extension", extension);
        JSONObject data = post("/user/getToken", params);
        if (data == null) {
            return null;
        }
        // Missing fields do not cause a failure: optInt gives 0 and optString gives "", so a data
        // object without userID yields a UToken with userID 0.
        return new UToken(data.optInt("userID"), data.optString("sdkUserID"), data.optString("username"),
                data.optString("sdkUserName"), data.optString("token"), data.optString("extension"));
    }

    /**
     * 支付前到服务器下单；失败返回 null
     */
    public static String getOrderID(UToken token, PayParams data) {
        Map<String, String> params = new HashMap<String, String>();
        // Without a login token the request is still sent, with an empty userID.
        params.put("userID", token == null ? "" : "" + token.getUserID());
        params.put("productID", data.getProductId());
        params.put("productName", data.getProductName());
        params.put("productDesc", data.getProductDesc());
        params.put("money", "" + data.getPrice());
        params.put("roleID", data.getRoleId());
        params.put("roleName", data.getRoleName());
        params.put("roleLevel", data.getRoleLevel());
        params.put("serverID", data.getServerId());
        params.put("serverName", data.getServerName());
        params.put("extension", data.getExtension());
        params.put("notifyUrl", data.getPayNotifyUrl());
        JSONObject reply = post("/pay/getOrderID", params);
        if (reply == null || TextUtils.isEmpty(reply.optString("orderID"))) {
            return null;
        }
        return reply.optString("orderID");
    }

    /**
     * 带签名 POST，返回应答中的 data
     */
    private static JSONObject post(String path, Map<String, String> params) {
        // Nulls become empty strings in place, so the signed text and the sent form hold the same
        // values. The caller's map is modified and also gains the sign key.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                entry.setValue("");
            }
        }
        // The signature is computed before sign is put into the map, so the sign key is not part
        // of its own signed text.
        params.put("sign", MapsUtils.sign(params, LYSDK.getInstance().getAppKey()));
        // The copy into a HashMap<String, Object> matches httpUPost's parameter type.
        String result = LYHttpUtils.httpUPost(getLYServerUrl() + path, new HashMap<String, Object>(params));
        Log.d(TAG, path + " result: " + result);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(result);
            // A missing state reads as 0 and counts as failure. For example, {"msg":"x"} logs
            // failed: x and returns null.
            if (json.optInt("state") != 1) {
                Log.e(TAG, path + " failed: " + json.optString("msg"));
                return null;
            }
            // A reply with state 1 but no data object still yields null through optJSONObject.
            return json.optJSONObject("data");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
