/*
 * Connects Alipay authorization to the SDK in two ways. authV2 runs AuthTask on a new thread and
 * posts the result map to mHandler, which wraps it in AlipayAuthResult and logs it on the
 * handler's thread. openAuthScheme starts an OpenAuthTask for the given url. Its callback passes
 * the returned auth_code to the sendThirdAuth JavaScript function of the WebView given to
 * setWebView. When no WebView is set, the result is only logged.
 */
package com.peldevik.sdk.login.thirdparty;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.OpenAuthTask;
import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.login.helper.AlipayAuthResult;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AlipayLoginUtil {

    /**
     * Message code that marks an authV2 result for mHandler.
     */
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates this object. The
     * object must therefore be built on a thread with a Looper, usually the main thread, and
     * handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_AUTH_FLAG: {
                    // The cast relies on authV2 placing AuthTask's result map in msg.obj under
                    // SDK_AUTH_FLAG.
                    @SuppressWarnings("unchecked")
                    AlipayAuthResult authResult = new AlipayAuthResult((Map<String, String>) msg.obj, true);
                    final String resultStatus = authResult.getResultStatus();
                    Logger2.log("alipay Login= " + msg.obj.toString());
                    Logger2.log("alipay Login= " + authResult.toString());
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Runs when OpenAuthTask reports. A null extraData sends null as the auth code, which
     * callWebView turns into the text null.
     */
    final OpenAuthTask.Callback openAuthCallback = new OpenAuthTask.Callback() {
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void onResult(int resultCode, String resultMsg, Bundle extraData) {
            Logger2.log("alipay Login= " + String.format("结果码: %s\n结果信息: %s\n结果数据: %s", resultCode, resultMsg, bundleToString(extraData)));
            callWebView(webView, "sendThirdAuth", extraData == null ? null : extraData.getString("auth_code"));
        }
    };

    /**
     * Formats each key as key=>value on its own line for logging; a null bundle gives the text
     * null.
     */
    private static String bundleToString(Bundle extraData) {
        if (extraData == null) {
            return "null";
        } else {
            StringBuilder sb = new StringBuilder();
            Iterator<String> keys = extraData.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                sb.append(key).append("=>").append(extraData.get(key)).append("\n");
            }
            return sb.toString();
        }
    }

    /**
     * Builds a javascript: URL that calls jsFun with content as one single-quoted string argument,
     * runs it in webView and returns the script. When webView is null it returns null without
     * running anything.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected static String callWebView(WebView webView, String jsFun, String content) {
        String javascript = null;
        if (webView == null) {
            return null;
        }
        // 转义内容，避免破坏脚本字符串
        String escaped = content == null ? null : content.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        // Backslashes are escaped first, so the backslashes added for quotes and line breaks are
        // not doubled. For example, content a'b becomes javascript:sendThirdAuth('a\'b'). A null
        // content is concatenated as the text null. Below API 18 the script is loaded as a URL;
        // otherwise it goes through evaluateJavascript with a callback that ignores the returned
        // value.
        if (Build.VERSION.SDK_INT < 18) {
            javascript = "javascript:" + jsFun + "('" + escaped + "')";
            Logger2.log("content" + javascript);
            webView.loadUrl(javascript);
        } else {
            javascript = "javascript:" + jsFun + "('" + escaped + "')";
            Logger2.log("content" + javascript);
            webView.evaluateJavascript(javascript, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        }

        return javascript;
    }

    /**
     * The blocking AuthTask call runs on a fresh thread. Its result is handed to mHandler with
     * SDK_AUTH_FLAG rather than returned.
     */
    public void authV2(final Activity activity, final String authInfo) {
        Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(activity);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);
                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * The url is placed in bizParams under the key url for an AccountAuth request, and the outcome
     * arrives in openAuthCallback.
     */
    public void openAuthScheme(final Activity activity, String strUrl) {
        Map<String, String> bizParams = new HashMap<String, String>();
        bizParams.put("url", strUrl);
        new OpenAuthTask(activity).execute("__cmge_sdk_ly__", OpenAuthTask.BizType.AccountAuth, bizParams, openAuthCallback, false);
    }

    /**
     * Target for forwarding the auth code; it stays null until setWebView is called.
     */
    private WebView webView;

    public void setWebView(WebView webView) {
        this.webView = webView;
    }


}
