/*
 * A WebView that keeps a map from names to Java handlers and exchanges JSON messages with page
 * script. Page messages arrive through the NativeBridge object, are moved to the main thread with
 * post, are parsed in handleMessageFromPage and go to the handler for their name. The handler's
 * answer returns through dispatchToPage, which evaluates script that calls the shim's
 * _handleMessageFromNative. BridgeWebViewClient wraps every client set on the view, injects
 * BRIDGE_JS when each page finishes, and forwards the callbacks it overrides to the wrapped
 * client. Messages sent before the shim exists are dropped by the guard in the evaluated script.
 */
package com.tds.moment.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView with a page-native bridge.
 * <p>
 * Page to native: the page calls {@code TapMomentNativeBridge.postMessage(JSON.stringify(
 * {handlerName, data, callbackId}))}; the handler registered under handlerName gets data (a
 * JSONObject, a String, or null) on the main thread, and its answer goes back to the page as
 * {@code {responseId: callbackId, responseData}}.
 * <p>
 * Native to page: callHandler sends {@code {handlerName, data}} to the page's
 * {@code window.TapMomentBridge._handleMessageFromNative}. The page-side shim (BRIDGE_JS) is put in
 * each page when it finishes loading, then the document gets the event "TapMomentBridgeReady".
 * With it the page calls {@code TapMomentBridge.callHandler(name, data, callback)} and
 * {@code TapMomentBridge.registerHandler(name, function (data) {...})}.
 */
public class JavaScriptBridgeWebView extends WebView {
    private static final String TAG = "JSBridgeWebView";
    public static final String NATIVE_INTERFACE = "TapMomentNativeBridge";

    /**
     * The early return keeps a page's handlers and pending callbacks when the shim is injected a
     * second time. A callback id joins a running counter with the current time. A reply is matched
     * by responseId and removed once used, and any message without responseId goes to the page
     * handler named in it.
     */
    static final String BRIDGE_JS = "(function(){if(window.TapMomentBridge)return;"
            + "var handlers={},callbacks={},seq=0;"
            + "window.TapMomentBridge={"
            + "registerHandler:function(n,f){handlers[n]=f;},"
            + "callHandler:function(n,d,cb){var m={handlerName:n,data:d};"
            + "if(cb){var id='cb_'+(++seq)+'_'+Date.now();callbacks[id]=cb;m.callbackId=id;}"
            + "window." + NATIVE_INTERFACE + ".postMessage(JSON.stringify(m));},"
            + "_handleMessageFromNative:function(m){if(typeof m==='string')m=JSON.parse(m);"
            + "if(m.responseId){var cb=callbacks[m.responseId];delete callbacks[m.responseId];if(cb)cb(m.responseData);return;}"
            + "var h=handlers[m.handlerName];if(h)h(m.data);}};"
            + "var e=document.createEvent('Events');e.initEvent('TapMomentBridgeReady');document.dispatchEvent(e);})();";

    /**
     * LinkedHashMap keeps registration order for getRegisteredHandlerNameList; registering a
     * second handler under a name replaces the first.
     */
    private final Map<String, WebViewJavascriptBridgeHandler> handlers = new LinkedHashMap<>();

    public interface WebViewJavascriptBridgeHandler {
        void handler(Object data, WebViewJavascriptBridgeResponseCallback callback);
    }

    public interface WebViewJavascriptBridgeResponseCallback {
        /**
         * data is a String or a JSONObject.
         */
        void onResult(Object data);
    }

    public JavaScriptBridgeWebView(Context context) {
        super(context);
        init();
    }

    public JavaScriptBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // The bridge is exposed under the same global name the shim uses, so the names here and in
        // BRIDGE_JS must match.
        addJavascriptInterface(new NativeBridge(), NATIVE_INTERFACE);
        // Even a plain default client is wrapped, so pages get the shim when no client has been
        // set.
        super.setWebViewClient(new BridgeWebViewClient(new WebViewClient()));
    }

    /**
     * The client is wrapped so the page-side shim is still put in each page.
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        // Each call wraps only the new client; the client set before it is no longer called.
        super.setWebViewClient(new BridgeWebViewClient(client));
    }

    public void registerHandler(String name, WebViewJavascriptBridgeHandler handler) {
        // A null name or handler is ignored without any error.
        if (name != null && handler != null) {
            handlers.put(name, handler);
        }
    }

    public List<String> getRegisteredHandlerNameList() {
        // Returns a copy in registration order, so changing the list does not change the
        // registrations.
        return new ArrayList<>(handlers.keySet());
    }

    public void callHandler(String name) {
        callHandler(name, null);
    }

    /**
     * data is a JSONObject or a String (a JSON text stays a string on the page).
     */
    public void callHandler(String name, Object data) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", name);
            if (data != null) {
                // When data is null the key is left out, so the page handler receives undefined; a
                // JSONObject is nested as an object, and a String stays a string.
                message.put("data", data);
            }
        } catch (JSONException e) {
            Log.e(TAG, "callHandler " + name, e);
            return;
        }
        dispatchToPage(message);
    }

    private void dispatchToPage(JSONObject message) {
        // The message is turned into text and quoted as a JavaScript string literal, which the
        // shim parses back. For example, {"handlerName":"a"} is passed as
        // "{\"handlerName\":\"a\"}". The && guard makes the call do nothing when the shim is
        // absent.
        final String script = "window.TapMomentBridge&&window.TapMomentBridge._handleMessageFromNative("
                + JSONObject.quote(message.toString()) + ");";
        // evaluateJavascript must run on the view's thread, and callers such as reply callbacks
        // may be on any thread.
        post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    /**
     * A message from the page; unknown handlers are logged and dropped.
     */
    void handleMessageFromPage(String json) {
        final JSONObject message;
        try {
            // Malformed JSON is logged and dropped, and no reply is sent, so any page callback
            // waiting on it is never called.
            message = new JSONObject(json);
        } catch (JSONException e) {
            Log.e(TAG, "bad message " + json);
            return;
        }
        // A missing handlerName gives "", which is then looked up as an ordinary name.
        final String name = message.optString("handlerName");
        final WebViewJavascriptBridgeHandler handler = handlers.get(name);
        if (handler == null) {
            Log.w(TAG, "no handler " + name);
            return;
        }
        Object raw = message.opt("data");
        // opt returns null for an absent key, and JSON null is also turned into Java null, so
        // handlers never see JSONObject.NULL.
        final Object data = raw == JSONObject.NULL ? null : raw;
        // An absent callbackId gives null, meaning the page passed no callback.
        final String callbackId = message.optString("callbackId", null);
        // Arrays are passed on as their JSON text, while objects arrive as JSONObject and strings
        // and numbers arrive as they were sent.
        handler.handler(data instanceof JSONArray ? data.toString() : data, new WebViewJavascriptBridgeResponseCallback() {
            @Override
            public void onResult(Object result) {
                // Without a callbackId there is no page callback waiting, so the result is
                // dropped.
                if (callbackId == null) {
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", callbackId);
                    // A null result is sent as JSON null, so the page callback receives null.
                    response.put("responseData", result == null ? JSONObject.NULL : result);
                } catch (JSONException e) {
                    // If the response cannot be built, nothing is sent back to the page.
                    return;
                }
                dispatchToPage(response);
            }
        });
    }

    /**
     * Reached from page script on a background thread; the message is handled on the main thread.
     */
    public class NativeBridge {
        @JavascriptInterface
        public void postMessage(final String json) {
            // The handler map is only read on the main thread, where handlers may also work with
            // views.
            post(new Runnable() {
                @Override
                public void run() {
                    handleMessageFromPage(json);
                }
            });
        }
    }

    /**
     * Only the callbacks listed below reach the delegate; all others keep the WebViewClient
     * defaults.
     */
    private class BridgeWebViewClient extends WebViewClient {
        private final WebViewClient delegate;

        BridgeWebViewClient(WebViewClient delegate) {
            this.delegate = delegate;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return delegate.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return delegate.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            delegate.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The shim is queued before the delegate runs, so script the delegate evaluates
            // afterwards can already use TapMomentBridge.
            view.evaluateJavascript(BRIDGE_JS, null);
            delegate.onPageFinished(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return delegate.shouldInterceptRequest(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return delegate.shouldInterceptRequest(view, request);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            delegate.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            delegate.onLoadResource(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            delegate.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            delegate.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            delegate.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Forwarded unchanged, so the wrapped client alone decides whether to proceed or
            // cancel.
            delegate.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // The wrapped client's return value decides whether the app keeps running after the
            // render process is gone.
            return delegate.onRenderProcessGone(view, detail);
        }
    }
}
