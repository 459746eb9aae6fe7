/*
 * Exchanges a WeChat authorization code for an access token over HTTP and reports the outcome
 * through a callback. getWeiXinUionId builds the token request URL, and getWeixinUrlResult runs
 * doReust on an AsyncTask background thread. The AsyncTask's onPostExecute hands the response body
 * to an inner callback, which parses it into AccessTokenResult and decides success or failure. The
 * caller's callback is kept in a static field between the request and the response, so the
 * callback stored by the most recent call is the one that gets notified. UserInfoResult is a
 * parsed holder for a user-profile response and uses the same string-field mapping.
 */
package com.peldevik.sdk.login.thirdparty;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.peldevik.sdk.common.constant.SdkConfig;
import com.peldevik.sdk.common.entity.JsonEntity;
import com.peldevik.sdk.common.util.JsonUtil;
import com.peldevik.sdk.common.util.NetworkUtil;
import com.peldevik.sdk.common.util.StringResUtil;
import com.peldevik.sdk.utils.ResUtil;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * <p>
 * 微信的工具类
 * </p>
 * 
 */
public class WeiXinLoginUtlil
{
    /**
     * Caller callback that getWeiXinUionId stores and the inner response callback reads; it is
     * shared by all calls, and each call overwrites it.
     */
    private static WXStepCallBack uionIdCallBack = null;

    /**
     * Performs a blocking GET and returns the body only for HTTP 200. A null or empty URL, any
     * other status (logged with its code) or any exception (logged) yields the empty string, which
     * callers treat as failure. It is called only from doInBackground, so the network work stays
     * off the main thread.
     */
    private static String doReust(final Context context, String url) {

        String errorStr = "";

        if (url != null && url.length() > 0) {
            HttpClient httpClient = NetworkUtil.createHttpClient(context);
            HttpGet getMethod = new HttpGet(url);
            try {
                HttpResponse response = httpClient.execute(getMethod);
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    String resStr = EntityUtils.toString(response.getEntity());
                    return resStr;
                }
                Log.w("WeiXinLoginUtlil", "request failed, status " + response.getStatusLine().getStatusCode());
            } catch (Exception ex) {
                Log.w("WeiXinLoginUtlil", "request failed", ex);
            }
        }

        return errorStr;
    }

    /**
     * 微信访问地址得到uionid
     */
    public static void getWeiXinUionId(String code, final Context context, WXStepCallBack callBack) {

        // A missing argument makes the call a silent no-op: no request is sent and no callback
        // ever fires.
        if (code == null || context == null || callBack == null) {
            return;
        }
        uionIdCallBack = callBack;
        // The query combines two SdkConfig values as appid and secret with the one-time code and
        // the authorization_code grant type.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + SdkConfig.loginUrl + "&secret="
            + SdkConfig.registerUrl + "&code=" + code + "&grant_type=authorization_code";
        getWeixinUrlResult(url, context, new WXStepCallBack() {
            @Override
            public void call(String result, boolean isSuccess) {

                // The inner callback always receives isSuccess true from getWeixinUrlResult, so an
                // empty body from doReust is what routes a failed request into the else branch.
                if (isSuccess && result != null && result.length() > 0) {
                    AccessTokenResult data = (AccessTokenResult)JsonUtil.fromJson(AccessTokenResult.class, result);
                    // parseJson defaults absent keys to "", so a response carrying only errcode
                    // and errmsg leaves openid and access_token empty and lands in the failure
                    // branch. On success the caller receives the raw JSON text, not the parsed
                    // object.
                    if (data != null && !data.openid.equals("") && !data.access_token.equals("")) {
                        uionIdCallBack.call(result, true);
                    }
                    else {
                        String noDeclare =
                            StringResUtil.getString(context, ResUtil.getStringId(context,
                                "slyx_weixin_login_fail"));
                        uionIdCallBack.call(noDeclare, false);
                    }
                }
                else {
                    String failMsg = (result != null && result.length() > 0) ? result
                        : StringResUtil.getString(context, ResUtil.getStringId(context, "slyx_weixin_login_fail"));
                    // Reached when the body is null or empty; the caller is given a localized
                    // message and false.
                    uionIdCallBack.call(failMsg, false);
                }

            }
        });
    }

    /**
     * Runs doReust on AsyncTask's background thread and delivers the body on the main thread via
     * onPostExecute. isSuccess is always true here; an empty string signals failure.
     */
    private static void getWeixinUrlResult(final String url, final Context context, final WXStepCallBack callBack) {
        new AsyncTask<Object, String, String>() {
            @Override
            protected String doInBackground(Object... params) {
                return doReust(context, url);
            }

            @Override
            protected void onPostExecute(String result) {
                callBack.call(result, true);
            };
        }.execute();
    }

    /**
     * <p>
     * 回调步骤的接口
     * </p>
     */
    public interface WXStepCallBack
    {
        public void call(String result, boolean isSuccess);
    }

    /**
     * <p>
     * 用来存储微信对第二个步骤的连接返回的数据
     * </p>
     */
    public static class AccessTokenResult implements JsonEntity
    {
        /**
         * Each field mirrors a key of the token response and starts as "", and parseJson keeps ""
         * for absent keys, so the fields are non-null after parsing.
         */
        public String access_token = "";
        public String expires_in = "";
        public String refresh_token = "";
        public String openid = "";
        public String scope = "";
        public String errcode = "";
        public String errmsg = "";

        @Override
        public JSONObject buildJson() {

            // buildJson produces no JSON for this type; instances are filled only through
            // parseJson.
            return null;
        }

        @Override
        public void parseJson(JSONObject json) {

            if (json != null) {
                try {
                    // optString with a "" fallback turns absent keys into "" and returns numeric
                    // values such as expires_in as text.
                    this.openid = json.optString("openid", "");
                    this.access_token = json.optString("access_token", "");
                    this.expires_in = json.optString("expires_in", "");
                    this.refresh_token = json.optString("refresh_token", "");
                    this.scope = json.optString("scope", "");
                    this.errcode = json.optString("errcode", "");
                    this.errmsg = json.optString("errmsg", "");
                }
                catch (Exception e) {
                }
            }
        }

        @Override
        public String getShortName() {

            return null;
        }

    }

    /**
     * <p>
     * 微信用来存储第三个步骤返回的参数
     * </p>
     */
    public static class UserInfoResult implements JsonEntity
    {
        public String openid = ""; // 用户标识
        public String nickname = ""; // 用户昵称
        public String sex = ""; // 用户性别
        public String province = ""; // 省份
        public String city = ""; // 城市
        public String country = ""; // 国家
        public String headimgurl = ""; // 用户头像
        public String privilege = ""; // 用户特权信息
        public String unionid = ""; // 用户统一标识
        public String errcode = ""; // 错误码
        public String errmsg = ""; // 错误信息

        @Override
        public JSONObject buildJson() {

            return null;
        }

        @Override
        public void parseJson(JSONObject json) {

            if (json != null) {
                try {
                    // Same mapping as AccessTokenResult: each key is read as a string, with ""
                    // when it is absent.
                    this.openid = json.optString("openid", "");
                    this.nickname = json.optString("nickname", "");
                    this.sex = json.optString("sex", "");
                    this.province = json.optString("province", "");
                    this.city = json.optString("city", "");
                    this.country = json.optString("country", "");
                    this.headimgurl = json.optString("headimgurl", "");
                    this.privilege = json.optString("privilege", "");
                    this.unionid = json.optString("unionid", "");
                    this.errcode = json.optString("errcode", "");
                    this.errmsg = json.optString("errmsg", "");
                }
                catch (Exception e) {
                }
            }
        }

        @Override
        public String getShortName() {

            return null;
        }
    }
}
