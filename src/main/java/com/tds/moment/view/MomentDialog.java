/*
 * Shows a full-screen web page in a dialog fragment and links it to native features through a
 * JavaScript bridge. onCreateView reads the launch arguments and registers a connectivity
 * receiver. onViewCreated binds the views, registers every bridge handler through initWebView, and
 * then loads baseUrl + clientId + "/" + urlExtra once the decor view has run its posted task,
 * showing NetworkErrorDialog when offline. Handlers that change views post message codes to
 * ForumHandler, which holds this fragment weakly; account handlers call XDSDKHelper or the model
 * and answer through the bridge callback with JSON strings. File-chooser callbacks wait in fields
 * until onActivityResult answers them, and teardown is split across onDestroyView, onDestroy and
 * onDismiss.
 */
package com.tds.moment.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.tds.common.isc.IscException;
import com.tds.common.isc.IscServiceManager;
import com.tds.common.permission.RequestPermissionCallback;
import com.tds.common.permission.TdsPermission;
import com.tds.common.reactor.Observable;
import com.tds.common.reactor.exceptions.FlowException;
import com.tds.common.reactor.functions.Action1;
import com.tds.common.reactor.functions.Func1;
import com.tds.common.reactor.rxandroid.schedulers.AndroidSchedulers;
import com.tds.common.reactor.schedulers.Schedulers;
import com.tds.common.utils.EngineUtil;
import com.tds.moment.AndroidBug5497Workaround;
import com.tds.moment.LongClickHandler;
import com.tds.moment.ScreenHelper;
import com.tds.moment.TapTapMomentModel;
import com.tds.moment.TapTapMomentPlatform;
import com.tds.moment.Utils;
import com.tds.moment.XDSDKHelper;
import com.tds.moment.notch.NotchTools;
import com.tds.moment.utils.ActivityUtils;
import com.tds.moment.utils.DeviceUtils;
import com.tds.moment.utils.SimpleLocalBroadcastManager;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MomentDialog extends DialogFragment {
    /**
     * Message codes for ForumHandler. Each combines a high bit with a low bit so all five stay
     * distinct: HIDE_CLOSE is 16, SHOW_CLOSE 17, HIDE_LOADING 20, SHOW_LOADING 21 and CLEAR_CACHE
     * 32.
     */
    private static final int HIDE_CLOSE = 1 << 4;
    private static final int SHOW_CLOSE = 1 << 4 | 1;
    private static final int HIDE_LOADING = 1 << 4 | 4;
    private static final int SHOW_LOADING = 1 << 4 | 5;
    private static final int CLEAR_CACHE = 1 << 5 | 0;
    private static final int  ON_LONG_CLICK_SAVE_IMAGE = 1;
    /**
     * Request code for the file chooser started in openImageChooserActivity; onActivityResult
     * matches it to route the result to the waiting upload callback.
     */
    public final static int FILE_CHOOSER_RESULT_CODE = 10000;
    /**
     * Matched in onActivityResult, which passes the returned "content" extra to the stored bridge
     * callback.
     */
    private final static int OPEN_WEB_VIEW_FRAGMENT_REQUEST_CODE = 10001;
    private RelativeLayout moment;
    /**
     * Starts empty but is overwritten by the "client_id" argument whenever a bundle is present,
     * and it becomes the first path segment of the loaded URL.
     */
    private String clientId = "";
    /**
     * Always ends in "/" because the page URL is built by appending the client id straight after
     * it.
     */
    private String baseUrl;
    /**
     * Appended as-is after "<clientId>/" when the page URL is built, so it may hold a further path
     * or a query string.
     */
    String urlExtra;
    private ImageButton close;
    private TTMGifView loading;
    /**
     * Built from the "data" argument. While it is null, getMomentConfig and getFileData send no
     * reply and no web request is intercepted.
     */
    private FilePicker filePicker;
    /**
     * Created only when the first load finds no network; NetworkReceiver dismisses it and reloads
     * the page once connectivity returns.
     */
    private NetworkErrorDialog networkErrorDialog;
    /**
     * Registered on the activity in onCreateView and unregistered in onDestroyView; it is reused
     * if the view is created again.
     */
    private NetworkReceiver networkReceiver;
    // 原来的初始化屏幕方向
    private int originOrientataion = -1;
    // View
    private JavaScriptBridgeWebView mWebView;
    /**
     * Parent for fullscreen custom views such as page video; onShowCustomView adds them here while
     * it hides the web view.
     */
    private FrameLayout root;
    // API Model
    private TapTapMomentModel model;
    // Handler
    private ForumHandler handler;

    /**
     * Comes from the "site" argument, with "cn" as the default.
     */
    private String site;

    /**
     * Set through setResultCallback and run at most once, on the web view's queue, by whichever
     * comes first: onStart or onActivityResult.
     */
    private Runnable afterResultRunnable;
    /**
     * Stays false until the task posted in onViewCreated detects a notch. handleLayout uses it for
     * the close button's top margin, and the device-info JSON reports it.
     */
    private boolean isNotch = false;

    // webView callback
    private JavaScriptBridgeWebView.WebViewJavascriptBridgeResponseCallback callback;

    /**
     * Optional locale from the arguments. deviceInfo2Json reports the device default instead while
     * this is null.
     */
    private Locale locale ;

    /**
     * Creates the model here, before any view exists, so the token and login bridge handlers
     * always find it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = new TapTapMomentModel();
    }

    /**
     * Returns null when there is no activity. In that case no receiver is registered and
     * onViewCreated is not reached with a view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if(bundle != null){
            clientId = bundle.getString("client_id");
            // The locale is replaced only when the argument is present, so a missing key keeps any
            // earlier value.
            if(bundle.getSerializable("locale") != null)
            locale = (Locale)bundle.getSerializable("locale");
            // A missing key gives 0, not the field's -1. That value passes the "> -1" test in
            // onDismiss, so the requested orientation is then set to 0.
            originOrientataion = bundle.getInt("orientation", 0);//原来的方向
            site = bundle.getString("site", "cn");
            // Either site value yields the same base URL here. The cmge.server property below can
            // still override it.
            if(site.equals("io")) {
                baseUrl = "https://tds-moment.taptap.com/";
            } else {
                baseUrl = "https://tds-moment.taptap.com/";
            }
            // The system property cmge.server (a base URL) points the page at this machine.
            if (System.getProperty("cmge.server") != null) {
                // Trailing slashes are stripped and exactly one is added back, so a value ending
                // "/api///" becomes "/api/" and the client path never gets a doubled slash.
                baseUrl = System.getProperty("cmge.server").replaceAll("/+$", "") + "/";
            }
            urlExtra = bundle.getString("url_extra");
            String data = bundle.getString("data");
            // Only a non-null "data" string creates the picker; without it the file-serving bridge
            // features stay inert.
            if(data != null)
                filePicker = new FilePicker(data);
        }
        final Activity activity = getActivity();
        View root = null;
        if (activity != null) {
            if (networkReceiver == null) {
                networkReceiver = new NetworkReceiver();
            }
            // Registration happens on every view creation and is paired with the unregister in
            // onDestroyView, so the two must stay in step.
            activity.registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

            // The layout is looked up by resource name at run time instead of through a generated
            // R constant.
            root = inflater.inflate(Utils.getLayoutId(getActivity(), "ttos_moment_fragment_moment"), container, false);
        }
        return root;
    }

    /**
     * Everything here depends on an attached activity. If there is none, the handler stays null
     * and every bridge handler that checks it does nothing or answers an error.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Activity activity = getActivity();
        if (activity != null) {
            // The handler is created on the main thread here, so its messages are handled on the
            // main looper where the views can be touched.
            handler = new ForumHandler(this);
            mWebView = view.findViewById(Utils.getViewId(getActivity(), "webview"));
            root = view.findViewById(Utils.getViewId(getActivity(), "root"));
            moment = view.findViewById(Utils.getViewId(getActivity(), "sdk_fg_forum_container"));
            close = view.findViewById(Utils.getViewId(getActivity(), "close"));
            loading = view.findViewById(Utils.getViewId(getActivity(), "loading"));
            // The decor view is captured now so the task below runs after the activity window has
            // handled its pending layout work.
            final View contentView = activity.getWindow().getDecorView();
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            AndroidBug5497Workaround.assistActivity(root);
            // Handlers are registered before any URL is loaded, so the page can call them from its
            // first script.
            initWebView();
            // Prefixes the default user agent with a fixed app token and no separator, which lets
            // the server recognise requests from this dialog.
            mWebView.getSettings().setUserAgentString("TapMomentAndroid/1.0.0.a" + mWebView.getSettings().getUserAgentString());
            final Window window = activity.getWindow();
            // Resizes the window when the soft keyboard opens, so input fields in the page stay
            // visible.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Runs on the decor view's queue, after the window is set up, so notch detection can
            // read the window. isAdded skips the load if the fragment was removed in the meantime.
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        isNotch = NotchTools.getFullScreenTools().isNotchScreen(window);
                        // isNotch must be set before this call, because portrait layout chooses
                        // the close-button margin from it.
                        handleLayout(getOrientation());
                        // baseUrl is part of the format pattern, so it must contain no "%". For
                        // example, base "B/", client "abc" and extra "?x=1" load "B/abc/?x=1".
                        mWebView.loadUrl(String.format(baseUrl + "%s/", clientId) + urlExtra);
                        Activity activity = getActivity();
                        int state = Utils.getNetworkState(activity);
                        // A network state of zero or below counts as offline. The page is still
                        // loaded, and the error dialog's refresh reloads it while its close
                        // dismisses this whole dialog.
                        if (state <= 0) {
                            networkErrorDialog = new NetworkErrorDialog(activity, isNotch, new NetworkErrorDialog.RefreshCallback() {
                                @Override
                                public void onRefresh() {
                                    if (mWebView != null) {
                                        mWebView.reload();
                                    }
                                }

                                @Override
                                public void onClose() {
                                    dismiss();
                                }
                            });
                            networkErrorDialog.show();
                        }
                    }
                }
            });
            // The loading GIF is found by drawable name. It stays visible until the page calls
            // loadComplete.
            loading.setMovieResource(Utils.getDrawable(activity, "ttos_moment_loading"));
        }
    }

    /**
     * setFullScreen runs before super.onStart because DialogFragment shows its dialog in onStart;
     * setting the window flags first avoids a non-fullscreen first frame.
     */
    @Override
    public void onStart() {
        setFullScreen();
        super.onStart();
        // The back key first walks back through the page history. Once back() returns false, the
        // dialog handles the key as usual.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return back();
                }
                return false;
            }
        });
        // Each start tells the page it is in the foreground; onStop sends the matching background
        // event.
        if(mWebView != null)
             mWebView.callHandler("enterForeground");
        // A close or alert asked for before the dialog appeared runs now that it shows.
        if (afterResultRunnable != null && mWebView != null) {
            // Posting runs the task after this start finishes, and clearing the field keeps it
            // from running a second time in onActivityResult.
            mWebView.post(afterResultRunnable);
            afterResultRunnable = null;
        }
    }

    /**
     * Any non-null saved state, such as after the activity was recreated, closes the dialog
     * instead of reshowing a page whose arguments and handlers were not rebuilt.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.d("moment", "onViewStateRestored data=" + savedInstanceState);
        // Dismiss when restored from saved state
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    /**
     * Pairs with the enterForeground call in onStart, so the page can pause work while the dialog
     * is hidden.
     */
    @Override
    public void onStop() {
        super.onStop();
        if(mWebView != null)
            mWebView.callHandler("enterBackground");
    }

    /**
     * Returns true only when the page had history to go back to, which tells the key listener that
     * the key was consumed.
     */
    public boolean back() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Registers every bridge handler and installs the web and chrome clients. It must run before
     * the first load and needs mWebView, moment and root already bound.
     */
    private void initWebView() {
        // Lets page audio and video start without a user tap.
        mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // Replies with {"name":[...]} listing every registered handler name, including this one,
        // so the page can check for a feature before calling it.
        mWebView.registerHandler("supportHandlers", new JavaScriptBridgeWebView.WebViewJavascriptBridgeHandler() {
            @Override
            public void handler(Object o, JavaScriptBridgeWebView.WebViewJavascriptBridgeResponseCallback callback) {
                JSONObject result = new JSONObject();
                try {
                    Iterator<String> iterator = mWebView.getRegisteredHandlerNameList().iterator();
                    JSONArray name = new JSONArray();
                    while (iterator.hasNext()) {
                        name.put(iterator.next());
                    }
                    result.put("name", name);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onResult(result);
            }
        });

        // The page signals the end of its first render here. The spinner is hidden through the
        // handler because bridge calls may not arrive on the main thread, and no reply is sent.
        mWebView.registerHandler("loadComplete", new JavaScriptBridgeWebView.WebViewJavascriptBridgeHandler() {
            @Override
            public void handler(Object o, JavaScriptBridgeWebView.WebViewJavascriptBridgeResponseCallback callback) {
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(HIDE_LOADING));
                }
            }
        });

        mWebView.registerHandler("showCloseButton", new JavaScriptBridgeWebView.WebViewJavascriptBridgeHandler() {
            @Override
            public void handler(Object o, JavaScriptBridgeWebView.WebViewJavascriptBridgeResponseCallback callback) {
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(SHOW_CLOSE));
                }
            }
        });

        // Expects {"duration": ms}. The button is hidden now and shown again after that delay;
        // with 3000 it reappears 3 s later. Clearing all pending messages first means a repeated
        // call restarts the timer, but it also drops any other queued message such as
        // HIDE_LOADING. A missing duration raises JSONException, so nothing changes.
        mWebView.registerHandler("hideCloseButton", new JavaScriptBridgeWebView.WebViewJavascriptBridgeHandler() {
            @Override
            public void handler(Object o, JavaScriptBridgeWebView.WebViewJavascriptBridgeResponseCallback callback) {
                if (o instanceof JSONObject) {
                    if (handler != null) {
                        try {
                            final int duration = ((JSONObject) o).getInt("duration");
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    handler.removeCallbacksAndMessages(null);
                                    handler.sendMessage(handler.obtainMessage(HIDE_CLOSE));
                                    handler.sendMessageDelayed(handler.obtainMessage(SHOW_CLOSE), duration);
                                }
                            }, 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        mWebView.registerHandler("openBrowser", new JavaScriptBridgeWebView.WebViewJavascriptBridgeHandler() {
            @Override
            public void handler(Object o, JavaScriptBridgeWebView.WebViewJavascriptBridgeResponseCallback callback) {
                try {
                    String to = (String) o;
                    if (to.length() > 0 && to.contains("tapitk://browser/external")) {
                        String encodeTo = to.replace("tapitk://browser/external?to=", "");
                        String decodeTo = Utils.decodeFromBase64(encodeTo);
                        if (decodeTo.length() > 0) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(decodeTo));
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mWebView.registerHandler("getDeviceInfo", new JavaScriptBridgeWebView.WebViewJavascriptBridgeHandler() {
            @Override
            public void handler(Object o, JavaScriptBridgeWebView.WebViewJavascriptBridgeResponseCallback callback) {
                // Replies with the JSON string built by deviceInfo2Json.
                callback.onResult(deviceInfo2Json());
            }
        });

        // Cache and cookie clearing goes through the handler so it runs on the main looper, where
        // WebView must be used.
        mWebView.registerHandler("clearCache", new JavaScriptBridgeWebView.WebViewJavascriptBridgeHandler() {
            @Override
            public void handler(Object o, JavaScriptBridgeWebView.WebViewJavascriptBridgeResponseCallback callback) {
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(CLEAR_CACHE));
                }
            }
        });
        // Fetches the stored token on a new thread and replies on the main thread. A non-empty
        // token is returned as a raw string, and a failure is returned as
        // {"err":"failed","msg":...}. Without a handler the page gets no reply.
        mWebView.registerHandler("getAccessToken", new JavaScriptBridgeWebView.WebViewJavascriptBridgeHandler() {
            @Override
            public void handler(Object o, final JavaScriptBridgeWebView.WebViewJavascriptBridgeResponseCallback callback) {
                if (handler != null) {
                    model.getAccessToken(false).subscribeOn(Schedulers.newThread()).
                            observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                        @Override
                        public void call(String token) {
                            if (TextUtils.isEmpty(token)) {
                                throw new RuntimeException("empty access token");
                            } else {
                                callback.onResult(token);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            String errDesc = "";
                            // Both branches read getMessage(), so every throwable yields its
                            // message as msg.
                            if (throwable instanceof  FlowException) {
                                FlowException flowException = (FlowException) throwable;
                                errDesc = flowException.getMessage();
                            } else {
                                errDesc = throwable.getMessage();
                            }
                            callback.onResult(errResponse2Json("failed", errDesc));
                        }
                    });
                }
            }
        });
        // Requires XDSDKHelper.hasXDSdk() and a JSONObject argument containing "tip"; otherwise it
        // replies {"err":"no xdsdk"}. On bind state 0 it fetches and returns the current token.
        // State -2 replies "cancel", and any other state replies "failed" with the helper's text.
        mWebView.registerHandler("bindTapAccount", new JavaScriptBridgeWebView.WebViewJavascriptBridgeHandler() {
            @Override
            public void handler(Object o, final JavaScriptBridgeWebView.WebViewJavascriptBridgeResponseCallback callback) {
                if (handler != null) {
                    if (XDSDKHelper.hasXDSdk() && o instanceof JSONObject && ((JSONObject) o).has("tip")) {
                        try {
                            XDSDKHelper.openBindTapDialog(new XDSDKHelper.InvokeHandler() {
                                @Override
                                public void onResult(int state, String result) {
                                    if (state == 0) {
                                        XDSDKHelper.getCurrentTapToken(false, new XDSDKHelper.InvokeHandler() {
                                            @Override
                                            public void onResult(int state, String result) {
                                                if (state == 0) {
                                                    callback.onResult(result);
                                                } else {
                                                    callback.onResult(errResponse2Json("failed", result));
                                                }
                                            }
                                        });

                                    } else if (state == -2) {
                                        callback.onResult(errResponse2Json("cancel", "取消绑定"));
                                    } else {
                                        callback.onResult(errResponse2Json("failed", result));
                                    }
                                }
                            });
                        } catch (Exception e) {
                            callback.onResult(errResponse2Json("failed", e.getLocalizedMessage()));
                        }
                    } else {
                        callback.onResult(errResponse2Json("no xdsdk"));
                    }
                }
            }
        });
        // Returns the helper's user-info string unchanged on state 0. Any other state is wrapped
        // as {"err":"failed","msg":...}.
        mWebView.registerHandler("getPrivateUserInfo", new JavaScriptBridgeWebView.WebViewJavascriptBridgeHandler() {
            @Override
            public void handler(Object o, final JavaScriptBridgeWebView.WebViewJavascriptBridgeResponseCallback callback) {
                if (handler != null) {
                    if (XDSDKHelper.hasXDSdk()) {
                        XDSDKHelper.getUserInfo(new XDSDKHelper.InvokeHandler() {
                            @Override
                            public void onResult(int state, String result) {
                                if (state == 0) {
                                    callback.onResult(result);
                                } else {
                                    callback.onResult(errResponse2Json("failed", result));
                                }
                            }
                        });
                    } else {
                        callback.onResult(errResponse2Json("no xdsdk"));
                    }
                }
            }
        });
        mWebView.registerHandler("getMomentConfig", new JavaScriptBridgeWebView.WebViewJavascriptBridgeHandler() {
            @Override
            public void handler(Object o, JavaScriptBridgeWebView.WebViewJavascriptBridgeResponseCallback callback) {
                // Replies with the picker's data. When no picker exists the call gets no reply.
                if (filePicker != null)
                    callback.onResult(filePicker.getData());
            }
        });
        // Expects {"id", "offset", "limit"}, where offset defaults to 0 and limit to 10000. For
        // example, {"id":"a","offset":20000} reads getFileData("a", 20000, 10000). A null chunk is
        // sent as an empty "data" string, and a missing id sends no reply.
        mWebView.registerHandler("getFileData", new JavaScriptBridgeWebView.WebViewJavascriptBridgeHandler() {
            @Override
            public void handler(Object data, JavaScriptBridgeWebView.WebViewJavascriptBridgeResponseCallback callback) {
                if (filePicker != null) {
                    JSONObject requestObj = (JSONObject) data;
                    try {
                        String id = requestObj.getString("id");
                        int offset = requestObj.optInt("offset", 0);
                        int limit = requestObj.optInt("limit", 10000);
                        String fileData = filePicker.getFileData(id, offset, limit);
                        if (null == fileData) {
                            fileData = "";
                        }
                        JSONObject responseObj = new JSONObject();
                        responseObj.put("data", fileData);
                        callback.onResult(responseObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Maps the page's state to a local broadcast action: 0 means cancel, 2 means fail, and any
        // other value, such as 1, means success. The broadcast carries only the action name. The
        // dialog is dismissed in every case, even without an activity.
        mWebView.registerHandler("closeMoment", new JavaScriptBridgeWebView.WebViewJavascriptBridgeHandler() {
            @Override
            public void handler(Object o, JavaScriptBridgeWebView.WebViewJavascriptBridgeResponseCallback callback) {
                JSONObject jsonObject = (JSONObject) o;
                int state = jsonObject.optInt("state", 0);
                String msg = jsonObject.optString("message", "");
                String action = "publish_success.moment.taptap.action";
                if (state == 0) {
                    action = "publish_cancel.moment.taptap.action";
                } else if (state == 2) {
                    action = "publish_fail.moment.taptap.action";
                }

                if (getActivity() != null) {
                    Intent intent = new Intent(action);
                    intent.putExtra("message", msg);
                    SimpleLocalBroadcastManager.getInstance().
                            sendBroadcast(action);
                }

                dismiss();
            }
        });
        // The argument is Base64 of a URL-encoded JSON object, so it is decoded in that order
        // before "name" and "idCard" are read. The pair is passed on only when the helper is
        // present. Errors are logged and no reply is sent.
        mWebView.registerHandler("sendCertification", new JavaScriptBridgeWebView.WebViewJavascriptBridgeHandler() {
            @Override
            public void handler(Object o, JavaScriptBridgeWebView.WebViewJavascriptBridgeResponseCallback callback) {
                try {
                    String data = (String) o;
                    String realName = new String(Base64.decode(data.getBytes(), Base64.NO_WRAP));
                    realName = URLDecoder.decode(realName, "utf-8");
                    JSONObject jsonObject = new JSONObject(realName);
                    String name = jsonObject.getString("name");
                    String idCard = jsonObject.getString("idCard");
                    if (XDSDKHelper.hasXDSdk()) {
                        XDSDKHelper.sendRealNameInfo(name, idCard);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Passes the pressed element's JSON to LongClickHandler. When that finishes, the page gets
        // a "toast" call with a fixed message, a 2000 ms duration and a "success" or "fail" type.
        mWebView.registerHandler("longClick", new JavaScriptBridgeWebView.WebViewJavascriptBridgeHandler() {
            @Override
            public void handler(Object o, JavaScriptBridgeWebView.WebViewJavascriptBridgeResponseCallback callback) {
                if (o instanceof JSONObject){
                    LongClickHandler.ClickEventLifecycleCallback clickCallback = new LongClickHandler.ClickEventLifecycleCallback() {
                        @Override
                        public void onFinally(boolean isSuccess) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("message", isSuccess? "保存成功" : "保存失败");
                                jsonObject.put("duration", 2000);
                                jsonObject.put("type", isSuccess? "success" : "fail");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The save may finish after onDestroy has cleared mWebView, so the
                            // toast is skipped then.
                            if (mWebView != null){
                                mWebView.callHandler("toast", jsonObject);
                            }
                        }
                    };
                    LongClickHandler.newInstance((JSONObject)o, clickCallback).handler(getActivity());
                }
            }
        });
        // showAlert
        mWebView.registerHandler("alert", new JavaScriptBridgeWebView.WebViewJavascriptBridgeHandler() {
            @Override
            public void handler(Object o, final JavaScriptBridgeWebView.WebViewJavascriptBridgeResponseCallback callback) {
                if (o instanceof JSONObject){
                    JSONObject jsonObject = (JSONObject)o;
                    String title = jsonObject.optString("title");
                    String content = jsonObject.optString("content");
                    String positive = jsonObject.optString("positive");
                    String negative = jsonObject.optString("negative");
                    boolean cancelable = jsonObject.optBoolean("cancelable");
                    Alert.ClickStub clickStub =  new Alert.ClickStub() {
                        @Override
                        public void onNegative() {
                            super.onNegative();
                            try {
                                JSONObject result = new JSONObject().put("negative", "onNegative");
                                callback.onResult(result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onPositive() {
                            super.onPositive();
                            try {
                                JSONObject result = new JSONObject().put("positive", "onPositive");
                                callback.onResult(result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    Alert.newInstance(
                            title,
                            content,
                            positive,
                            negative,
                            cancelable,
                            clickStub
                    ).show(getActivity().getFragmentManager(), Alert.TAG);
                }
            }
        });

        //login
        mWebView.registerHandler("loginByTap", new JavaScriptBridgeWebView.WebViewJavascriptBridgeHandler() {
            @Override
            public void handler(Object o, final JavaScriptBridgeWebView.WebViewJavascriptBridgeResponseCallback callback) {
                model.getAccessToken(false).flatMap(new Func1<String, Observable<Intent>>() {
                    @Override
                    public Observable<Intent> call(String token) {
                        if (TextUtils.isEmpty(token)) {
                            try {
                                return (Observable<Intent>) IscServiceManager.service("TapLogin").method("login")
                                        .call(getActivity(), "innerapp", new String[]{"public_profile"});
                            } catch (Exception e) {
                                e.printStackTrace();
                                return Observable.error(new FlowException(9999, "isc error"));
                            }
                        } else {
                            throw new FlowException(9999, "accessToken not empty");
                        }
                    }
                }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Intent>() {
                    @Override
                    public void call(Intent data) {
                        // The new token goes to the page as a raw string and is also broadcast
                        // locally, with the token in the broadcast's context map.
                        String result = data.getStringExtra("token");
                        Intent intent = new Intent("login_success.moment.taptap.action");
                        intent.putExtra("token", result);
                        Map<String, String> context = new HashMap<String, String>();
                        context.put("token", result);
                        callback.onResult(result);
                        SimpleLocalBroadcastManager.getInstance().sendBroadcast("login_success.moment.taptap.action", context);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        callback.onResult(errResponse2Json("cancel"));
                    }
                });
            }
        });

        // Unlike most handlers, errors here use the {"error","error_description"} shape from
        // customErrResponse. State -2 is replaced by a fixed cancel text, and a missing handler
        // answers "handler empty".
        mWebView.registerHandler("getTapToken", new JavaScriptBridgeWebView.WebViewJavascriptBridgeHandler() {
            @Override
            public void handler(Object o, final JavaScriptBridgeWebView.WebViewJavascriptBridgeResponseCallback callback) {
                if (handler != null) {

                    if (XDSDKHelper.hasXDSdk()) {
                        XDSDKHelper.getTapToken(new XDSDKHelper.InvokeHandler() {
                            @Override
                            public void onResult(int state, String result) {
                                if (state == 0) {
                                    callback.onResult(result);
                                } else {
                                    String errorDescription = result;
                                    if ( state == -2) {
                                        errorDescription = "取消登录";
                                    }
                                    callback.onResult(customErrResponse("failed", errorDescription));
                                }

                            }
                        });

                    } else {
                        callback.onResult(customErrResponse("no xdsdk", "no xdsdk"));
                    }

                } else {
                    callback.onResult(customErrResponse("failed", "handler empty"));
                }

            }
        });

        mWebView.registerHandler("checkBindTap", new JavaScriptBridgeWebView.WebViewJavascriptBridgeHandler() {
            @Override
            public void handler(Object o, final JavaScriptBridgeWebView.WebViewJavascriptBridgeResponseCallback callback) {
                // Each guard sends its own error reply before returning false. Because of the
                // short-circuit, the helper check runs only when a handler exists.
                if (!checkHandlerNotNull(callback) || !checkHasXDSdk(callback)) {
                    return;
                }
                if (o instanceof JSONObject) {
                    JSONObject  accessTokenJsonObject = (JSONObject) o;
                    // The page's token object is passed to the helper unchanged. State 0 returns
                    // the helper's text raw, and anything else wraps it as "failed".
                    XDSDKHelper.validateTapToken(accessTokenJsonObject, new XDSDKHelper.InvokeHandler() {
                        @Override
                        public void onResult(int state, String result) {
                            if (state == 0) {
                                callback.onResult(result);
                            } else {
                                callback.onResult(customErrResponse("failed", result));
                            }
                        }
                    });
                } else {
                    callback.onResult(customErrResponse("failed", "accessToken format error"));
                }
            }
        });

        mWebView.registerHandler("bindTapTap", new JavaScriptBridgeWebView.WebViewJavascriptBridgeHandler() {
            @Override
            public void handler(Object o, final JavaScriptBridgeWebView.WebViewJavascriptBridgeResponseCallback callback) {
                if (!checkHandlerNotNull(callback) || !checkHasXDSdk(callback)) {
                    return;
                }
                if (o instanceof JSONObject) {
                    JSONObject  accessTokenJsonObject = (JSONObject) o;
                    // Same flow as checkBindTap, but it asks the helper to bind the account
                    // described by the token object.
                    XDSDKHelper.bindTapAccount(accessTokenJsonObject, new XDSDKHelper.InvokeHandler() {
                        @Override
                        public void onResult(int state, String result) {
                            if (state == 0) {
                                callback.onResult(result);
                            } else {
                                callback.onResult(customErrResponse("failed", result));
                            }
                        }
                    });
                } else {
                    callback.onResult(customErrResponse("failed", "accessToken format error"));
                }

            }
        });

        // Passes the page's error payload, as text, to the "TapLogin" service's handleLoginError.
        // A service lookup failure is only logged, and the page gets no reply.
        mWebView.registerHandler("reportError", new JavaScriptBridgeWebView.WebViewJavascriptBridgeHandler() {
            @Override
            public void handler(Object o, final JavaScriptBridgeWebView.WebViewJavascriptBridgeResponseCallback callback) {
                if (!checkHandlerNotNull(callback)) {
                    return;
                }
                try {
                    IscServiceManager.service("TapLogin").method("handleLoginError").call(o.toString());
                } catch (IscException e) {
                    e.printStackTrace();
                }
                System.out.println(o);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            // Only on API level 21 does this request-based overload ask the picker for a local
            // response; other levels go straight to the default.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if(Build.VERSION.SDK_INT == 21){
                    if (filePicker != null) {
                        String url = request.getUrl().toString();
                        WebResourceResponse webResourceResponse = filePicker.generateWebResponse(url);
                        if (webResourceResponse != null) {
                            return webResourceResponse;
                        }
                    }
                    return super.shouldInterceptRequest(view, request);
                }
                else {
                    return super.shouldInterceptRequest(view, request);
                }
            }

            // The picker serves the URLs it recognises from its own data. A null response lets
            // WebView load the URL normally.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (filePicker != null) {
                    WebResourceResponse webResourceResponse = filePicker.generateWebResponse(url);
                    if (webResourceResponse != null) {
                        return webResourceResponse;
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            private View mCustomView;
            private WebChromeClient.CustomViewCallback mCustomViewCallback;

            // Answers window.open and target="_blank" with a throwaway WebView. Its first
            // navigation is sent to an external viewer. Handing the view over through the
            // transport message follows WebView's protocol for new windows.
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

                WebView newWebView = new WebView(view.getContext());
                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {

                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                        return true;
                    }
                });
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }

            // Not an override: these are the chooser entry points older WebViews call by name, and
            // each stores a single-Uri callback before requesting permission.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                uploadMessage = valueCallback;
                openImageChooserActivity(null);
            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                uploadMessage = valueCallback;
                openImageChooserActivity(new String[]{acceptType});
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadMessage = valueCallback;
                openImageChooserActivity(new String[]{acceptType});
            }

            // Returning true commits this class to answering filePathCallback later, even with
            // null. The permission denial path and onActivityResultAboveL do that.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

                uploadMessageAboveL = filePathCallback;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    openImageChooserActivity(fileChooserParams.getAcceptTypes());
                return true;
            }

            // If a custom view is already shown, the new one is declined at once. Otherwise it
            // covers the page, and the web view and container are hidden until onHideCustomView.
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                } else {
                    mCustomView = view;
                    root.addView(mCustomView);
                    mWebView.setVisibility(View.GONE);
                    moment.setVisibility(View.GONE);
                    mCustomView.setVisibility(View.VISIBLE);
                    mCustomView.bringToFront();
                    mCustomViewCallback = callback;
                }
            }

            // Restores the page only when a custom view is active. It then tells WebView the view
            // is gone so that playback can leave fullscreen.
            @Override
            public void onHideCustomView() {
                if (mCustomView != null) {
                    root.removeView(mCustomView);
                    mWebView.setVisibility(View.VISIBLE);
                    moment.setVisibility(View.VISIBLE);
                    mCustomViewCallback.onCustomViewHidden();
                    mCustomView = null;
                    super.onHideCustomView();
                }
            }
        });

        // Returns false for every key, so the web view keeps its default key handling.
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });
    }

    /**
     * Used as a guard in bridge handlers. It replies {"err":"no handler"} when onViewCreated has
     * not created the handler.
     */
    private boolean checkHandlerNotNull(JavaScriptBridgeWebView.WebViewJavascriptBridgeResponseCallback callback) {
        if (handler == null) {
            callback.onResult(errResponse2Json("no handler"));
            return false;
        }
        return true;
    }

    /**
     * Replies {"err":"no xdSDk"} (with this exact spelling) when the helper is absent, so the page
     * must match that string.
     */
    private boolean checkHasXDSdk(JavaScriptBridgeWebView.WebViewJavascriptBridgeResponseCallback callback) {
        if (!XDSDKHelper.hasXDSdk()) {
            callback.onResult(errResponse2Json("no xdSDk"));
            return false;
        }
        return true;
    }

    /**
     * True from the moment the chooser is launched until any activity result arrives; isShowing
     * reports false during that time.
     */
    private boolean isRequestFile = false;
    /**
     * Only one of these callbacks is expected to be waiting, set by the old or new chooser path.
     * Each must be answered once and then cleared, or WebView opens no further chooser.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;


    private void openImageChooserActivity(final String[] acceptTypes) {
        TdsPermission.with(this)
                .forwardSetting (
                        "访问相册请求",
                        "开启后才能上传图片视频"
                )
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .request(new RequestPermissionCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        if (!allGranted) {
                            if (uploadMessage != null) {
                                uploadMessage.onReceiveValue(null);
                                uploadMessage = null;
                            }
                            if (uploadMessageAboveL != null) {
                                uploadMessageAboveL.onReceiveValue(null);
                                uploadMessageAboveL = null;
                            }
                        } else {
                            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                            i.addCategory(Intent.CATEGORY_OPENABLE);
                            if (null != acceptTypes && acceptTypes.length > 0) {
                                i.setType(acceptTypes[0]);
                            } else {
                                i.setType("image/*");
                            }
                            startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
                            isRequestFile = true;
                        }
                    }
                });
    }

    /**
     * Any result clears the chooser flag and runs a pending task before the request code is
     * checked, so a task queued by setResultCallback runs even after a non-chooser result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        isRequestFile = false;
        if (afterResultRunnable != null) {
            mWebView.post(afterResultRunnable);
            afterResultRunnable = null;
        }
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // Nothing is waiting, for example after the permission denial already answered null,
            // so the result is dropped.
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            // A cancelled chooser or missing data becomes a null Uri, which tells the page that no
            // file was chosen.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            // The array callback takes precedence, and its URIs are built from the intent
            // separately.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        } else if (requestCode == OPEN_WEB_VIEW_FRAGMENT_REQUEST_CODE && callback != null) {
            try {
                String url = data.getExtras().getString("content");
                callback.onResult(url);
            } catch (Exception e) {
                callback.onResult("");
            }

        }
    }

    /**
     * Builds the Uri array for onShowFileChooser. ClipData holds a multi-selection, but when the
     * intent also has a data string that single URI replaces the array. A cancel or a missing
     * intent answers null.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    /**
     * Recomputes the close-button margins for the new orientation and pushes the updated device
     * info to the page.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        handleLayout(newConfig.orientation);
        onDeviceInfoDidChange();
    }

    /**
     * Makes the dialog window fill the screen with a transparent background and no padding. From
     * API 28 it also draws into the display cutout. It runs in onStart and again one second after
     * each handleLayout.
     */
    private void setFullScreen() {
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.getDecorView().setPadding(0, 0, 0, 0);
                window.setBackgroundDrawableResource(android.R.color.transparent);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowManager.LayoutParams w = window.getAttributes();
                    w.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(w);
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
                window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
                window.setAttributes(lp);
                ScreenHelper.fullScreenImmersive(window);
            }
        }
    }

    /**
     * Matches the register in onCreateView. If the activity is gone, the receiver is not
     * unregistered here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() != null && networkReceiver != null) {
            getActivity().unregisterReceiver(networkReceiver);
        }
    }

    /**
     * Pending handler messages are dropped first so none touch views after teardown. The web view
     * is then detached from its parent before destroy, as WebView needs, and the disappear
     * broadcast goes out in every case.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        callback = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (mWebView != null) {
            // Removes child views and detaches the web view from the layout before clearing and
            // destroying it.
            mWebView.removeAllViews();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.setTag(null);
            mWebView.clearHistory();
            mWebView.destroy();
            mWebView = null;
        }
        SimpleLocalBroadcastManager.getInstance().sendBroadcast("disappear.moment.taptap.action");
    }

    /**
     * Portrait gives the close button a 30 dp top margin on notch screens and 0 otherwise;
     * landscape gives it a 29 dp end margin. With density 3.0 these are 90 px and 87 px. Any other
     * orientation value changes no margins but still schedules setFullScreen. Exceptions, such as
     * no activity, are logged.
     */
    private void handleLayout(int orientation) {
        try {
            float dp = getActivity().getResources().getDisplayMetrics().density;
            ViewGroup.MarginLayoutParams lp;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                lp = (ViewGroup.MarginLayoutParams) close.getLayoutParams();
                if (isNotch) {
                    lp.setMargins(0, (int) (30 * dp), (int) (0 * dp), 0);
                } else {
                    lp.setMargins(0, (int) (0 * dp), (int) (0 * dp), 0);
                }
                lp.setMarginEnd( (int) (0 * dp));
                close.setLayoutParams(lp);
                ViewGroup.MarginLayoutParams lpwebview = (ViewGroup.MarginLayoutParams) mWebView.getLayoutParams();
                lpwebview.topMargin = 0;
                mWebView.setLayoutParams(lpwebview);
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                lp = (ViewGroup.MarginLayoutParams) close.getLayoutParams();
                lp.setMargins(0, (int) (0 * dp), (int) (29 * dp), 0);
                lp.setMarginEnd((int)(29 * dp));
                close.setLayoutParams(lp);
                ViewGroup.MarginLayoutParams lpwebview = (ViewGroup.MarginLayoutParams) mWebView.getLayoutParams();
                lpwebview.topMargin = 0;
                mWebView.setLayoutParams(lpwebview);
            }
            Log.d("moment", "config changed");
            // The delayed call reapplies the fullscreen window flags about a second after the
            // layout change.
            mWebView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setFullScreen();
                }
            }, 1000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the current device JSON to the page's deviceStatusDidChange handler. It needs a live
     * mWebView and activity.
     */
    private void onDeviceInfoDidChange() {
        Log.d("Moment", "deviceStatusDidChange = " + deviceInfo2Json());
        mWebView.callHandler("deviceStatusDidChange", deviceInfo2Json());
    }

    /**
     * Returns "{}" when building fails, for example with no activity. The battery data comes from
     * the last battery broadcast, read by registering a null receiver. The installed-app flag is
     * added only while the activity is alive.
     */
    private String deviceInfo2Json() {
        Log.e(MomentDialog.class.getSimpleName(), "Notch " + NotchTools.getFullScreenTools().isNotchScreen(getActivity().getWindow()));
        String result = "{}";
        try {
            JSONObject json = new JSONObject();
            json.put("PN", "TapTap");
            json.put("VN", "1.0.0.a");
            json.put("LANG", locale == null ? Locale.getDefault().toString() : locale.toString());
            json.put("LOC", Locale.getDefault().getCountry());
            json.put("PLT", "Android");
            json.put("MANUFACTURER", Build.MANUFACTURER);
            json.put("MODEL", Build.MODEL);
            // Holds the SDK level, not the release name, formatted as a decimal string such as
            // "33".
            json.put("VERSION_RELEASE", String.format(Locale.getDefault(), "%d", Build.VERSION.SDK_INT));
            json.put("CPU_ARCHITECTURE", getCpuArchitecture());
            // The Configuration constant as text: "1" for portrait and "2" for landscape.
            json.put("ORIENTATION", String.valueOf(getOrientation()));
            json.put("NOTCH", isNotch);
            json.put("VERSION_CODE", 10203000);
            Activity activity = getActivity();
            if (ActivityUtils.isActivityAlive(activity)) {
                json.put("HAS_TAPTAP_CLIENT", DeviceUtils.isAppExist(getActivity(), "com.taptap"));
            }
            //电量
            Intent batteryInfoIntent = getActivity().getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

            int level = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

            int scale = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);


            // The level is scaled to a percentage: level 45 with scale 100 gives 45, and level 1
            // with scale 2 gives 50.
            int batteryLevel = (int) (((float) level / scale) * 100.0f);


            int batteryStatus = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

            // Reports 2 when full, 1 when charging, and 0 for discharging, not charging or
            // unknown.
            int batteryState = 0;

            if (batteryStatus == BatteryManager.BATTERY_STATUS_FULL) {
                batteryState = 2;
            } else if (batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
                batteryState = 1;
            }
            json.put("BATTERY_STATUS", batteryState);
            json.put("BATTERY_LEVEL", batteryLevel);

            //网络
            int networkState = Utils.getNetworkState(getActivity());
            json.put("NETWORK_TYPE", networkState);
            result = json.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }



    /**
     * Reads the current Configuration orientation. Fragment.getResources throws when the fragment
     * is not attached.
     */
    private int getOrientation() {
        return getResources().getConfiguration().orientation;
    }

    /**
     * Holds the fragment weakly, so a registered receiver does not keep a closed dialog alive. It
     * forwards every broadcast to onDeviceInfoDidChange.
     */
    private static class DeviceInfoReceiver extends BroadcastReceiver {
        private final WeakReference<MomentDialog> mFragmentWeRef;

        public DeviceInfoReceiver(MomentDialog fragment) {
            mFragmentWeRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            MomentDialog fragment = mFragmentWeRef.get();
            if (fragment != null) {
                fragment.onDeviceInfoDidChange();
            }
        }
    }

    /**
     * Holds the fragment weakly, so a delayed SHOW_CLOSE does not keep a closed dialog in memory.
     * Messages that arrive after the fragment is collected are ignored.
     */
    private static class ForumHandler extends Handler {
        private final WeakReference<MomentDialog> mFragmentWeRef;

        ForumHandler(MomentDialog fragment) {
            mFragmentWeRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MomentDialog fragment = mFragmentWeRef.get();
            switch (msg.what) {
                case HIDE_CLOSE:
                    if (fragment != null) {
                        fragment.close.setVisibility(View.INVISIBLE);
                    }
                    break;
                case SHOW_CLOSE:
                    if (fragment != null) {
                        fragment.close.setVisibility(View.VISIBLE);
                    }
                    break;
                case HIDE_LOADING:
                    if (fragment != null) {
                        fragment.loading.setVisibility(View.INVISIBLE);
                    }
                    break;
                case SHOW_LOADING:
                    if (fragment != null) {
                        fragment.loading.setVisibility(View.VISIBLE);
                    }
                    break;
                // clearCache(true) also removes disk files. Below API 21 the cookies are removed
                // through CookieSyncManager; later levels use the asynchronous removeAllCookies
                // with a no-op callback.
                case CLEAR_CACHE:
                    if (fragment != null) {
                        fragment.mWebView.clearCache(true);
                        if(Build.VERSION.SDK_INT < 21){
                            CookieSyncManager.getInstance().startSync();
                            CookieManager cookieManager= CookieManager.getInstance();
                            cookieManager.removeAllCookie();
                            cookieManager.removeSessionCookie();
                            CookieSyncManager.getInstance().stopSync();
                            CookieSyncManager.getInstance().sync();
                        }
                        else {
                            CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
                                @Override public void onReceiveValue(Boolean value) { }
                            });
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Takes the first non-null supported ABI and reduces it to a family: any name containing
     * "arm", such as arm64-v8a, becomes "arm", and any containing "x86" becomes "x86". Any other
     * name is returned unchanged, and "unKnow" is returned when none is found.
     */
    public static String getCpuArchitecture() {
        String cpuArch = "unKnow";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (String arch : Build.SUPPORTED_ABIS) {
                if (arch != null) {
                    cpuArch = arch;
                    break;
                }
            }
        } else if (Build.CPU_ABI != null) {
            cpuArch = Build.CPU_ABI;
        }

        if (cpuArch != null) {
            if (cpuArch.contains("arm")) {
                return "arm";
            } else if (cpuArch.contains("x86")) {
                return "x86";
            }
        }
        return cpuArch;
    }

    /**
     * Builds {"error": ..., "error_description": ...} and falls back to "{}" on failure. org.json
     * drops a key whose value is null, so a null description gives {"error":"failed"}.
     */
    private String customErrResponse(String error, String error_description) {
        String result = "{}";
        try {
            JSONObject json = new JSONObject();
            json.put("error", error);
            json.put("error_description", error_description);
            result = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }





    /**
     * Builds the {"err","msg"} error shape used by most handlers, with "{}" as the fallback; a
     * null msg leaves out the key.
     */
    private String errResponse2Json(String err, String msg) {
        String result = "{}";
        try {
            JSONObject json = new JSONObject();
            json.put("err", err);
            json.put("msg", msg);
            result = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds the message-free form {"err": ...}, used by the guards and by the login cancel reply.
     */
    private String errResponse2Json(String err) {
        String result = "{}";
        try {
            JSONObject json = new JSONObject();
            json.put("err", err);
            result = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }











    /**
     * Replaces any earlier task. The new one runs once, posted to the web view, on the next
     * onStart or activity result, whichever comes first.
     */
    public void setResultCallback(Runnable runnable) {
        afterResultRunnable = runnable;
    }

    /**
     * True only while the dialog is shown, no file chooser is open, and the web view is visible
     * and focused. A fullscreen custom view therefore makes it false because it hides the web
     * view.
     */
    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing() && !isRequestFile
                && mWebView != null && mWebView.getVisibility() == View.VISIBLE
                && mWebView.hasFocus();
    }

    /**
     * Restores the orientation saved from the arguments on the platform activity, unless the host
     * runs under Unity.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (originOrientataion > -1 && !EngineUtil.isUnity()) {
            TapTapMomentPlatform.getActivity().setRequestedOrientation(originOrientataion);
        }
    }

    /**
     * An inner class, so it reaches the fragment's fields directly. When connectivity returns
     * while the error dialog is up, it reloads the page and closes that dialog. Every change also
     * sends {"state": n} to the page.
     */
    class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int networkState = Utils.getNetworkState(context);
            if (networkState > 0) {
                if (networkErrorDialog != null && networkErrorDialog.isShowing()) {
                    if (mWebView != null) {
                        mWebView.reload();
                    }
                    networkErrorDialog.dismiss();
                }
            }
            if (mWebView != null) {
                JSONObject json = new JSONObject();
                try {
                    json.put("state", networkState);
                    Log.d("Moment", " networkStateChanged =" + json);
                    mWebView.callHandler("networkStateChanged", json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
