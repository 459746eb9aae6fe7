/*
 * Exposes methods that a WebView page can call through @JavascriptInterface. Six of them turn the
 * call into a Message whose what is a MessageType value, put the arguments in a Bundle, obj or
 * arg1, and send it to the supplied Handler, leaving the real work to that handler. The two share
 * callbacks call CmgeWeiXinLoginActivity.share directly, getDevInfo returns a JSON string to the
 * page synchronously, and callExitWeb finishes the activity. Those last four use the activity
 * field, which stays null when the one-argument constructor is used.
 */
package com.peldevik.sdk.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.peldevik.sdk.common.entity.BaseActivity;
import com.peldevik.sdk.common.entity.SessionPrefs;
import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.device.DevBaseInfo;
import com.peldevik.sdk.device.DevRunInfo;
import com.peldevik.sdk.login.thirdparty.CmgeWeiXinLoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class WebJsInterface {

    /**
     * Each constant carries the int placed in Message.what, and the receiving handler must switch
     * on these same values.
     */
    public static enum MessageType {
        DEFAULT(0), QRCODELOGIN(1), REALNAME_ENVIRONMENT(2), REALNAME_RESULT(3), OPENACCOUNTMANNAGEVIEW(4), VERKFICATIONCODE(5), REALNAMEAUTHENTICATION(6), CALLTHIRDAUTH(7), SHOWCUSTOMERSERVICE(8);
        int value;

        MessageType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    ;
    /**
     * JavaScript bridge methods run on a background thread. Sending through this Handler delivers
     * the work to the handler's own Looper thread.
     */
    private Handler handler;
    private BaseActivity activity;

    public WebJsInterface(Handler handler) {
        this.handler = handler;
        activity = null;
    }

    public WebJsInterface(BaseActivity paramActivity, Handler handler) {
        this.handler = handler;
        activity = paramActivity;
    }

    /**
     * 发起二维码登录请求
     *
     * @param account
     * @param password
     */
    @JavascriptInterface
    public void callback(String account, String password, String clientOS) {
        Logger2.log("JS callback", "js call back executed");
        // obtainMessage takes a pooled Message whose target is already this handler.
        Message msg = handler.obtainMessage();
        msg.what = MessageType.QRCODELOGIN.getValue();
        // The keys account, password and clientOS are the names the receiving handler must read
        // from the Bundle.
        Bundle bd = new Bundle();
        bd.putString("account", account);
        bd.putString("password", password);
        bd.putString("clientOS", clientOS);
        msg.setData(bd);
        handler.sendMessage(msg);
    }

    /**
     * 分享
     */
    @JavascriptInterface
    public void callback(String title, String content, String icon, String url, int type) {
        Logger2.debug("JS callback", "js call back executed");
        // Only types 0 and 1 are forwarded, unchanged, as share's type argument; any other type
        // does nothing.
        if (type == 0) {
            CmgeWeiXinLoginActivity.share(activity, title, content, icon, url, 0);
        } else if (type == 1) {
            CmgeWeiXinLoginActivity.share(activity, title, content, icon, url, 1);
        }
    }

    @JavascriptInterface
    public void callback(String title, String content, String icon, String url, int type, String wxAppid) {
        Logger2.debug("JS callback", "js call back executed");
        if (type == 0) {
            CmgeWeiXinLoginActivity.share(activity, title, content, icon, url, 0, wxAppid);
        } else if (type == 1) {
            CmgeWeiXinLoginActivity.share(activity, title, content, icon, url, 1, wxAppid);
        }
    }

    @JavascriptInterface
    public void callRealNameEnvironment() {
        Logger2.debug("JS callRealNameEnvironment", "js call back executed");
        Message msg = handler.obtainMessage();
        msg.what = MessageType.REALNAME_ENVIRONMENT.getValue();
        handler.sendMessage(msg);
    }

    /**
     * 设备信息
     */
    @JavascriptInterface
    public String getDevInfo() {
        Logger2.debug("JS cmge_sdk", "js call getDevInfo");
        // The top-level keys are each device entity's short name plus "Session"; DevBaseInfo is
        // built from the activity.
        JSONObject jsonObject = new JSONObject();
        DevBaseInfo base = new DevBaseInfo(activity);
        DevRunInfo run = new DevRunInfo();
        try {
            jsonObject.put(base.getShortName(), base.buildJson());
            jsonObject.put(run.getShortName(), run.buildJson());
            jsonObject.put("Session", SessionPrefs.exportSessionJson());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 只记录键名，不把会话内容写入日志
        Logger2.debug("JS cmge_sdk", "getDevInfo keys: " + jsonObject.names());
        // The string goes straight back to the calling script, unlike the methods that post a
        // Message.
        return jsonObject.toString();
    }

    /**
     * 实名认证回调方法--回调
     *
     * @param jsonString
     */
    @JavascriptInterface
    public void callRealNameBack(String jsonString) {
        Logger2.debug("JS callRealNameBack", "js call back executed");
        Message msg = handler.obtainMessage();
        // The JSON text is passed in obj unparsed; the handler has to parse it.
        msg.obj = jsonString;
        msg.what = MessageType.REALNAME_RESULT.getValue();
        handler.sendMessage(msg);
    }


    @JavascriptInterface
    public void callOpenAccountMannageView() {
        Logger2.debug("cmge_sdk", "callOpenAccountMannageView js call back executed: ");
        Logger2.debug("JS callRealNameEnvironment", "js call back executed");
        Message msg = handler.obtainMessage();
        msg.what = MessageType.OPENACCOUNTMANNAGEVIEW.getValue();
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void callThirdAuth(String type, String data) {
        Logger2.debug("JS callThirdAuth", "js call callThirdAuth");
        Logger2.debug("JS callThirdAuth", "type = " + type + "data" + data);
        Message msg = handler.obtainMessage();
        msg.obj = data;
        // type must be decimal integer text. For example, "2" puts 2 in arg1 and data in obj. Text
        // that is not a number makes parseInt throw NumberFormatException, and no message is sent.
        msg.arg1 = Integer.parseInt(type);
        msg.what = MessageType.CALLTHIRDAUTH.getValue();
        handler.sendMessage(msg);
    }

    /**
     * 显示客服
     */
    @JavascriptInterface
    public void showCustomerService() {
        Logger2.debug("JS cmge_sdk", "js call showCustomerService");
        Message msg = handler.obtainMessage();
        msg.what = MessageType.SHOWCUSTOMERSERVICE.getValue();
        handler.sendMessage(msg);
    }

    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    public void callExitWeb() {
        Logger2.debug("JS callExitWeb", "js call back executed");
        // finish() has to run on the UI thread, while bridge calls arrive on another thread, hence
        // runOnUiThread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

}
