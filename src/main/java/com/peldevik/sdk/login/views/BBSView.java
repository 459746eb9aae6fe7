/*
 * Hosts a WebView screen inside the SDK's management and service activities, loading the given URL
 * with settings, progress bar and bars chosen by a LoginViewId type value. Page script reaches
 * native code through a WebJsInterface registered as "JsAndroid", whose messages are handled by
 * jsHandler on the main looper: it injects setup data, handles real-name results, starts
 * third-party auth or verification codes, and opens other views. A real-name result may start a
 * background user-status check whose outcome goes to a bind-result callback before the host
 * finishes. File uploads go out through startActivityForResult and complete only when the host
 * forwards onActivityResult. onAttachedToWindow styles the host per type, and onDetachedFromWindow
 * wipes caches and destroys the WebView, so each instance loads pages only until it is detached.
 */
package com.peldevik.sdk.login.views;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.peldevik.sdk.RealNameInfo;
import com.peldevik.sdk.common.constant.SdkConfig;
import com.peldevik.sdk.common.entity.Account;
import com.peldevik.sdk.common.entity.Result;
import com.peldevik.sdk.common.entity.SdkExtPrefs;
import com.peldevik.sdk.common.entity.SessionPrefs;
import com.peldevik.sdk.common.util.BaseAsyncTask;
import com.peldevik.sdk.common.util.CallbackHolder;
import com.peldevik.sdk.common.util.JsonUtil;
import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.common.util.NetworkUtil;
import com.peldevik.sdk.common.util.StringResUtil;
import com.peldevik.sdk.common.util.StringUtil;
import com.peldevik.sdk.common.entity.BaseActivity;
import com.peldevik.sdk.common.views.BaseView;
import com.peldevik.sdk.common.views.WaitingDialog;
import com.peldevik.sdk.login.ManagementCenterActivity;
import com.peldevik.sdk.login.ServerCenterActivity;
import com.peldevik.sdk.login.WebJsInterface;
import com.peldevik.sdk.login.helper.AccountStore;
import com.peldevik.sdk.login.helper.LoginApiClient;
import com.peldevik.sdk.login.helper.LoginRecordUtil;
import com.peldevik.sdk.login.helper.RequestBuilder;
import com.peldevik.sdk.login.message.CheckUserStatusEntity;
import com.peldevik.sdk.login.model.CheckUserStatusRsp;
import com.peldevik.sdk.login.model.RealNameBundle;
import com.peldevik.sdk.login.thirdparty.AlipayLoginUtil;
import com.peldevik.sdk.login.thirdparty.CmgeWeiXinLoginActivity;
import com.peldevik.sdk.utils.ResUtil;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ClickData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class BBSView extends BaseView {
    /**
     * Request code shared by every file chooser path; onActivityResult ignores results that carry
     * any other code.
     */
    public static final int FILE_CHOOSER_REQUEST_CODE = 298801;
    public WebView webView;
    /**
     * Pending array callback from onShowFileChooser. It is answered once and then reset to null,
     * so the WebView can open another chooser.
     */
    public ValueCallback<Uri[]> filePathCallback;
    private String url;
    BaseActivity activity;
    public ProgressBar progressBar;
    /**
     * Pending single-Uri callback from the openFileChooser overloads. It is only used when
     * filePathCallback is null at result time.
     */
    private ValueCallback<Uri> uploadCallback;
    /**
     * Waiting dialog shown during the real-name status check; handleResult dismisses it.
     */
    private Dialog progressDialog;
    private int screenHeight = 1300;
    private int viewType = LoginViewId.BBS_VIEW_ID.getValue();
    /**
     * Status-check task started by startRealNameCheck, kept so the dialog's cancel listener can
     * cancel it.
     */
    private BaseAsyncTask<String> realNameTask = null;
    /**
     * Set when the user cancels the waiting dialog, so a late handleResult skips both the callback
     * and the second finish.
     */
    private boolean taskCancelled = false;
    LayoutInflater inflater2;

    /**
     * Handles messages that WebJsInterface posts, on the main thread. msg.what picks the action
     * and msg.obj usually carries the page's JSON string.
     */
    private Handler jsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WebJsInterface.MessageType.REALNAME_ENVIRONMENT.getValue()) {
                // The page asks for its environment; the reply calls the page's setup function
                // with device data.
                pushSetupToPage(activity);
            } else if (msg.what == WebJsInterface.MessageType.REALNAME_RESULT.getValue()) {
                Logger2.log("REALNAME_RESULT  =  " + (String) msg.obj);
                // Uses the static bind-result callback of whichever host activity owns this view;
                // any other host leaves it null.
                CallbackHolder.BindResultCallback bindCallback = null;

                if (activity instanceof com.peldevik.sdk.login.ManagementCenterActivity) {
                    ManagementCenterActivity act = (ManagementCenterActivity) activity;
                    bindCallback = ManagementCenterActivity.realNameCallback;
                } else if (activity instanceof ServerCenterActivity) {
                    ServerCenterActivity act = (ServerCenterActivity) activity;
                    bindCallback = ServerCenterActivity.closeCallback;
                }

                if (bindCallback == null) {
                    // With no callback to notify, only an analytics click event is recorded and
                    // the host stays open.
                    Point.doCLICK(getContext(), new ClickData("EV-ClickRNWB01", "" + SessionPrefs.getSessionFieldC(getContext())));
                } else {
                    try {
                        // The same JSON is parsed twice: as a RealNameBundle for the real-name
                        // info, and as a CheckUserStatusEntity for the status-check request.
                        RealNameBundle bundle = JsonUtil.fromJson(RealNameBundle.class, (String) msg.obj);
                        if (bundle == null) {
                            bindCallback.onResult(false, null);
                        } else {
                            CheckUserStatusEntity checkUserStatusEntity = JsonUtil.parseData(CheckUserStatusEntity.class, (String) msg.obj);
                            if (checkUserStatusEntity != null) {
                                // the activity is finished once the status check completes
                                startRealNameCheck(checkUserStatusEntity, bindCallback, bundle.realName.detail.realNameInfo);
                                // Returning here skips the finish below; the async task or the
                                // dialog's cancel listener finishes the host instead.
                                return;
                            } else {
                                // With no status-check data, success is reported at once with the
                                // page's real-name info.
                                bindCallback.onResult(true, bundle.realName.detail.realNameInfo);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any parse error, including a null link in bundle.realName.detail,
                        // reports failure with no info.
                        bindCallback.onResult(false, null);
                    }
                    // Reached on every outcome except the pending status check, so the host closes
                    // right after the callback fires.
                    activity.finish();
                }
            } else if (msg.what == WebJsInterface.MessageType.OPENACCOUNTMANNAGEVIEW.getValue()) {
                // Switches the host to the network account management view; each host class has
                // its own method for it, and other hosts do nothing.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activity instanceof ManagementCenterActivity) {
                            ((ManagementCenterActivity) activity).showViewById(LoginViewId.NET_ACCOUNT_MANAGEMENT_VIEW_ID.getValue());
                        } else if (activity instanceof ServerCenterActivity) {
                            ((ServerCenterActivity) activity).showView(LoginViewId.NET_ACCOUNT_MANAGEMENT_VIEW_ID.getValue());
                        }
                    }
                });
            } else if (msg.what == WebJsInterface.MessageType.REALNAMEAUTHENTICATION.getValue()) {
                CallbackHolder.BindResultCallback bindCallback = null;
                if (activity instanceof ManagementCenterActivity) {
                    ManagementCenterActivity act = (ManagementCenterActivity) activity;
                    bindCallback = ManagementCenterActivity.realNameCallback;
                } else if (activity instanceof ServerCenterActivity) {
                    ServerCenterActivity act = (ServerCenterActivity) activity;
                    bindCallback = ServerCenterActivity.closeCallback;
                }

                try {
                    // The four fields are passed unchanged to the real-name auth flow with the
                    // host's callback; optString turns missing keys into empty strings.
                    JSONObject json = new JSONObject((String) msg.obj);
                    final String a = json.optString("a");
                    final String b = json.optString("b");
                    final String c = json.optString("c");
                    final String d = json.optString("d");
                    CallbackHolder.getInstance().startRealNameAuth(activity, a, b, c, d, bindCallback);
                } catch (Exception e) {
                    // Malformed JSON reports failure only when a callback exists.
                    if (bindCallback != null) {
                        bindCallback.onResult(false, null);
                    }
                }
            } else if (msg.what == WebJsInterface.MessageType.VERKFICATIONCODE.getValue()) {
                CallbackHolder.getInstance().sendVerificationCode(activity, (String) msg.obj, null, 0);
            } else if (msg.what == WebJsInterface.MessageType.CALLTHIRDAUTH.getValue()) {
                // arg1 selects the third-party login: 1 and 2 map to the two helpers below, and
                // any other value is ignored.
                if (msg.arg1 == 1) {
                    loginWithAlipay(msg);
                } else if (msg.arg1 == 2) {
                    loginWithWeixin(msg);
                }
            } else if (msg.what == WebJsInterface.MessageType.SHOWCUSTOMERSERVICE.getValue()) {
                openCustomerService();
            }
        }
    };

    /**
     * type is a LoginViewId value. It picks the progress bar and WebView settings here, the
     * bottom-bar rule in onPageFinished, and the title and theme handling when attached.
     */
    public BBSView(final BaseActivity activity, final String url, final int type) {
        super(activity, ResUtil.getLayoutId(activity.getBaseContext(), "slyx_bbs_view"));
        Logger2.log("BBSView url = " + url);
        this.viewType = type;
        this.activity = activity;
        this.url = url;

        inflater2 = LayoutInflater.from(getContext());

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        webView = (WebView) mainView.findViewById(ResUtil.getId(getContext(), "cmge_bbs_webview"));
        webView.setBackgroundColor(Color.parseColor("#fff2ebdc"));
        // BBS and store types use the bar with id cmge_bbs_bbar; every other type uses
        // cmge_bbs_pbar.
        if (LoginViewId.BBS_VIEW_ID.getValue() == type || LoginViewId.WEIXIN_STORE_VIEW_ID.getValue() == type) {
            progressBar = (ProgressBar) mainView.findViewById(ResUtil.getId(getContext(), "cmge_bbs_bbar"));
        } else {
            progressBar = (ProgressBar) mainView.findViewById(ResUtil.getId(getContext(), "cmge_bbs_pbar"));
        }
        webView.requestFocus();
        WebSettings settings = webView.getSettings();
        // The user-centre type gets DOM storage and no caching. On API 21 and up it also accepts
        // third-party cookies and mixed content.
        if (type == LoginViewId.USER_CENTRY_VIEW_ID.getValue()) {
            String appCachePath = activity.getFilesDir().getAbsolutePath() + "/TapTapForumWebCache";
            CookieSyncManager.createInstance(activity);
            webView.getSettings().setDomStorageEnabled(true);
            if (Build.VERSION.SDK_INT >= 21) {
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptThirdPartyCookies(webView, true);
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

            }
            webView.getSettings().setAppCacheEnabled(false);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            // With multiple windows off, links that target a new window load in this same WebView
            // through shouldOverrideUrlLoading.
            webView.getSettings().setSupportMultipleWindows(false);
            webView.getSettings().setAppCachePath(appCachePath);
            if (Build.VERSION.SDK_INT >= 11) {
                webView.isHardwareAccelerated();
                // Removes the JavaScript interfaces that older WebView versions add by default,
                // leaving JsAndroid as the bridge registered below.
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            }
        } else {
            // Other types allow zoom and a wide viewport, so that with overview mode below, wide
            // pages are scaled to fit the screen.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setAllowContentAccess(true);
        }

        settings.setAllowFileAccess(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true); // 设置支持javascript脚本
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // WebJsInterface is given jsHandler, whose handleMessage runs on the main looper.
        webView.addJavascriptInterface(new WebJsInterface(activity, jsHandler), "JsAndroid");
        webView.setWebViewClient(new WebViewClient() {

            // Returns true to mark the URL as handled. Ordinary links are reloaded by hand so a
            // Referer header can be added.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // WebView loading url
                boolean ret = true;

                // If launching the dialer throws, false is returned so the WebView tries the tel:
                // URL itself.
                if (url.startsWith("tel:")) {
                    // 如果是电话，就打拨号界面
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        ret = false;
                    }
                } else if (!url.startsWith("taptap:")) { // taptap: links are consumed without loading
                    // The current page URL is sent as Referer; getUrl is null before the first
                    // page, and then the header is omitted.
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    if (view.getUrl() != null) {
                        extraHeaders.put("Referer", view.getUrl());
                    }
                    view.loadUrl(url, extraHeaders);
                    if (type == LoginViewId.REALNAME_VIEW_ID.getValue()) {
                    }
                }
                return ret;
            }

            @Override
            public void onPageFinished(final WebView view, String url) {
                // The bottom bar is hidden on the listed portal pages and for BBS, real-name,
                // charge real-name and after-pay types, and shown otherwise; only a
                // ManagementCenterActivity host is changed.
                boolean showMenu = true;

                if (url.contains("www.portal-a.example/sdkv2") || url.contains("kf.portal-a.example") || url.contains("kf2.portal-a.example")
                        || url.contains("www.portal-b.example/sdkv2") || url.contains("kf.portal-b.example") || url.contains("kf2.portal-b.example")
                        || type == LoginViewId.BBS_VIEW_ID.getValue() || type == LoginViewId.REALNAME_VIEW_ID.getValue()
                        || type == LoginViewId.CHARGE_REALNAME_VIEW_ID.getValue()
                        || type == LoginViewId.AFTER_PAY_VIEW_ID.getValue()) {
                    showMenu = false;
                }

                if (showMenu) {
                    if (activity instanceof ManagementCenterActivity) {
                        ((ManagementCenterActivity) activity).showBottomBar(true);
                    }
                } else if (activity instanceof ManagementCenterActivity) {
                    ((ManagementCenterActivity) activity).showBottomBar(false);
                }
                super.onPageFinished(view, url);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Any SSL error cancels the load, so a page with an invalid certificate is not shown.
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        // The custom chrome client provides loading progress and the file chooser entry points.
        webView.setWebChromeClient(new CmgeWebChromeClient());

        // Without a connection only a toast is shown; a null or empty url is not loaded either.
        if (!NetworkUtil.isConnected(getContext())) {
            String message = StringResUtil.getString(getContext(), ResUtil.getStringId(getContext(), "slyx_no_netwrok_connected"));
            activity.showToastMsg(message);
        } else if (url != null && !"".equals(url)) {
            webView.loadUrl(url);
        }

        // Long-press image saving is enabled only when the initial URL's host is in the stored
        // image-save host list.
        if (SdkExtPrefs.getImageSaveHosts(getContext()).contains(LoginRecordUtil.getHost(url))) {
            webView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Only image hit types open the save dialog. Returning false for anything else
                    // leaves the long press to the WebView.
                    final WebView.HitTestResult result = webView.getHitTestResult();
                    int type = result.getType();
                    boolean result2 = false;

                    if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setMessage(ResUtil.getStringId(getContext(), "slyx_user_account_info_btn_txt"));
                        builder.setPositiveButton(StringResUtil.getString(getContext(),
                                        ResUtil.getStringId(getContext(), "slyx_activate_dialog_ok")),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // getExtra holds the image source; downloading and writing
                                        // the file run on a new thread, off the UI thread.
                                        final String img = result.getExtra();
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Bitmap bmp = LoginRecordUtil.downloadBitmap(img);
                                                String name = LoginRecordUtil.getFileName(img);
                                                LoginRecordUtil.saveBitmap(activity, bmp, name);
                                            }
                                        }).start();
                                    }
                                });

                        builder.setNegativeButton(StringResUtil.getString(getContext(),
                                        ResUtil.getStringId(getContext(), "slyx_activate_dialog_cancel")),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                });
                        builder.create().show();

                        result2 = true;
                    }
                    return result2;
                }
            });
        }


        // Back first walks WebView history. With no history left, the event stays unhandled and
        // reaches the host activity.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();
                        result = true;
                    }
                }

                return result;
            }

        });
    }

    /**
     * msg.obj is the string the page supplies for the auth scheme; the helper is given the WebView
     * before the scheme opens.
     */
    private void loginWithAlipay(Message message) {
        AlipayLoginUtil alipayUtil = new AlipayLoginUtil();
        alipayUtil.setWebView(webView);

        String orderStr = (String) message.obj;
        alipayUtil.openAuthScheme(activity, orderStr);
    }

    /**
     * Runs the user-status check in the background behind a cancellable waiting dialog. Success is
     * reported only for a response with code 0 where both flag and userStatus equal 1.
     */
    private void startRealNameCheck(final CheckUserStatusEntity userStatus,
                                    final CallbackHolder.BindResultCallback closeCallback, final RealNameInfo realNameInfo) {
        realNameTask = new BaseAsyncTask<String>() {
            @Override
            protected String doInBackground() {
                return LoginApiClient.getInstance(activity).checkUserStatus(userStatus);
            }

            @Override
            public Activity getOwnerActivity() {
                return activity;
            }

            @Override
            protected void onPostExecute(String response) {
                handleResult(response);
            }

            @Override
            protected void onCancelled() {
                // Task cancellation also reports failure and finishes the host.
                closeCallback.onResult(false, null);
                activity.finish();
            }

            private void handleResult(String response) {
                WaitingDialog.dismissWaitingDialog(progressDialog);
                // After a user cancel the result is dropped, because the cancel paths have already
                // closed the host.
                if (!taskCancelled) {
                    if (!StringUtil.isBlank(response)) {
                        Result result = JsonUtil.fromJson(Result.class, response);
                        // Example: code 0 with flag 1 and userStatus 1 returns true with the
                        // real-name info. Code 0 with userStatus 0 returns false and shows a short
                        // toast. A non-zero code or blank response returns false.
                        if (result != null && result.code == 0) {
                            CheckUserStatusRsp checkUserStatusResponse = JsonUtil.parseData(CheckUserStatusRsp.class,
                                    response);

                            if (checkUserStatusResponse != null && checkUserStatusResponse.flag == 1 &&
                                    checkUserStatusResponse.userStatus == 1) {
                                closeCallback.onResult(true, realNameInfo);
                            } else {
                                closeCallback.onResult(false, null);

                                final String text = SdkConfig.privacyVersion;
                                Logger2.log("TEXT_WHEN_KICKJUVENILE_FORGAME_TIME = " + SdkConfig.privacyVersion);
                                Toast.makeText(activity.getApplicationContext(),
                                        text, Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            closeCallback.onResult(false, null);
                        }
                    } else {
                        closeCallback.onResult(false, null);
                    }
                    activity.finish();
                }
            }
        };
        // Once the task starts, the waiting dialog is shown; its cancel listener sets
        // taskCancelled, cancels the task and finishes the host.
        realNameTask.execute();

        progressDialog = WaitingDialog.showCancelableWaitingDialog(activity, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                taskCancelled = true;
                realNameTask.cancel(true);
                activity.finish();
            }
        });
    }

    /**
     * Builds the Uri array for onShowFileChooser. Multiple picks come from ClipData and a single
     * pick from getDataString, which replaces the clip list when present. A cancel or missing
     * intent gives null.
     */
    @TargetApi(21)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || filePathCallback == null) {
            return;
        }

        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent == null) {
            } else {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // The callback gets a value even when it is null, and is then cleared; the WebView waits
        // for it before it allows another chooser.
        filePathCallback.onReceiveValue(results);
        filePathCallback = null;
    }

    /**
     * Starts the second third-party login path and shows the host's waiting dialog; the message
     * content is not read.
     */
    private void loginWithWeixin(Message message) {
        CmgeWeiXinLoginActivity.regAppToWeiXin(activity);
        activity.showWaitingDialog();
    }

    /**
     * The stored value is trimmed first, so an empty or whitespace-only value opens nothing.
     */
    private void openCustomerService() {
        String serviceUrl = SdkExtPrefs.getStoredZ(activity).trim();
        if (serviceUrl != null && !serviceUrl.equals("")) {
            Intent intent = new Intent(activity, ServerCenterActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // a web address opens the web service view, anything else the native one
            if (serviceUrl != null && !serviceUrl.equals("") && serviceUrl.startsWith("http")) {
                intent.putExtra("mc_view_id", LoginViewId.SERVICE_VIEW_ID.getValue());
            } else {
                intent.putExtra("mc_view_id", LoginViewId.CUSTOMER_SERVICES_VIEW_ID.getValue());
            }
            activity.startActivity(intent);
        }
    }

    /**
     * Drives the progress bar and the file chooser entry points for the WebView.
     */
    class CmgeWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
            // At progress 1 the WebView height is reset to fill its parent; at 100 the bar is
            // hidden.
            if (1 == newProgress) {
                ViewGroup.LayoutParams linearParams = webView.getLayoutParams();
                linearParams.height = ViewGroup.LayoutParams.FILL_PARENT;
                webView.setLayoutParams(linearParams);
            }
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }

        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }


        /**
         * The three openFileChooser overloads are the older WebView's hidden hooks. Each stores
         * the single-Uri callback and opens an image picker with the shared request code.
         */
        protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            uploadCallback = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            activity.startActivityForResult(Intent.createChooser(intent, "File Browser"), FILE_CHOOSER_REQUEST_CODE);
        }

        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> newFilePathCallback, FileChooserParams fileChooserParams) {
            // An unanswered earlier callback is first given null, so the WebView is not left
            // waiting on it.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            filePathCallback = newFilePathCallback;

            boolean result = true;

            // The intent follows the page's accepted types. If no app can handle it, the callback
            // is dropped and false returned, leaving the request to the WebView's default
            // handling.
            Intent intent = fileChooserParams.createIntent();
            try {
                activity.startActivityForResult(intent, FILE_CHOOSER_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                filePathCallback = null;
                Toast.makeText(activity.getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                result = false;
            }

            return result;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            uploadCallback = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            activity.startActivityForResult(Intent.createChooser(intent, "File Browser"), FILE_CHOOSER_REQUEST_CODE);
        }

        protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
            uploadCallback = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            activity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILE_CHOOSER_REQUEST_CODE);
        }
    }

    /**
     * The host activity must forward its results here. The array callback takes priority over the
     * single-Uri one.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_REQUEST_CODE
                || (uploadCallback == null && filePathCallback == null))
            return;
        Uri result = null;
        // A cancelled pick or missing intent delivers null, which still releases the pending
        // callback.
        if (intent != null && resultCode == Activity.RESULT_OK) {
            result = intent.getData();
        }
        if (filePathCallback != null) {
            handleFileChooserResult(requestCode, resultCode, intent);
        } else if (uploadCallback != null) {
            uploadCallback.onReceiveValue(result);
            uploadCallback = null;
        }
    }

    /**
     * Sends the device JSON to the page. RandomNum comes from the last saved account only when the
     * session token equals that account's token; putting null removes the key, so any other case
     * sends no RandomNum.
     */
    public void pushSetupToPage(Activity activity) {
        JSONObject jSONObjectWithDevice = RequestBuilder.getInstance(activity).buildWithDevice();
        try {
            Account lastAccount = AccountStore.getLastAccount(activity);
            String sessionToken = SessionPrefs.getSessionToken(activity);
            // A null session token with a saved account throws here, and the catch sends the JSON
            // without RandomNum.
            jSONObjectWithDevice.put("RandomNum", (lastAccount == null || !sessionToken.equals(lastAccount.token)) ? null : lastAccount.randomNum);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String putJS = "javascript:setup(" + jSONObjectWithDevice.toString() + ")";
        // evaluateJavascript needs KitKat, so older versions load the javascript: URL instead; the
        // script's return value is discarded either way.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.loadUrl(putJS);
        } else {
            webView.evaluateJavascript(putJS, new ValueCallback() {
                @Override
                public void onReceiveValue(Object o) {
                    onScriptResult((String) o);
                }

                public void onScriptResult(String value) {
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
    }

    public boolean canGoBack() {
        if (webView != null) {
            return webView.canGoBack();
        }
        return false;
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    /**
     * Returns the LoginViewId value given to the constructor.
     */
    public int getType() {
        return viewType;
    }


    /**
     * The title bar is shown first; each type may then hide it, change bars, theme or orientation,
     * and choose a title for the final setTitleDesc.
     */
    @Override
    protected void onAttachedToWindow() {
        activity.showTitleBar(true);

        int view_id = LoginViewId.SERVICE_VIEW_ID.getValue();

        String title = null;

        // For the service type, an http or https URL hides the title bar. A qrcode URL returns
        // early without touching orientation; any other URL forces portrait.
        if (view_id == viewType) {

            title = StringResUtil.getString(getContext(), ResUtil.getStringId(getContext(), "cmge_dragon_cust"));

            if (url.contains("http://") || url.contains("https://")) {
                activity.showTitleBar(false);
            }
            if (url.contains("qrcode")) {
                activity.setTitleDesc(View.VISIBLE, title);
                super.onAttachedToWindow();
                return;
            }
            if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (LoginViewId.USER_CENTRY_VIEW_ID.getValue() == viewType ||
                LoginViewId.GAME_ZONE_VIEW_ID.getValue() == viewType ||
                LoginViewId.MESSAGE_VIEW_ID.getValue() == viewType ||
                LoginViewId.NEW_VIEW_ID.getValue() == viewType) {
            // These types are drawn transparent with the dialog theme applied; postInvalidate
            // redraws the view after the colour changes.
            activity.showTitleBar(false);
            activity.showBottomBar(false);
            setBackgroundColor(StringResUtil.getColor(getContext(), android.R.color.transparent));

            activity.setTheme(ResUtil.getStyleId(activity, "slyx_DialogTheme"));
            mainView.setBackgroundColor(StringResUtil.getColor(getContext(), android.R.color.transparent));
            webView.setBackgroundColor(StringResUtil.getColor(getContext(), android.R.color.transparent));
            postInvalidate();
        } else if (LoginViewId.WEIXIN_KEIFU_VIEW_ID.getValue() == viewType) {
            activity.showTitileCloseButton(true);
            title = StringResUtil.getString(getContext(), ResUtil.getStringId(getContext(), "slyx_mc_s_1"));
        } else if (LoginViewId.WEIXIN_STORE_VIEW_ID.getValue() == viewType) {
            activity.showTitleBar(false);
            activity.showBottomBar(true);
            if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            title = StringResUtil.getString(getContext(), ResUtil.getStringId(getContext(), "slyx_dragon_wxstore"));
        } else if (LoginViewId.BBS_VIEW_ID.getValue() == viewType) {
            activity.showTitleBar(false);
            activity.showBottomBar(false);
            if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            title = StringResUtil.getString(getContext(), ResUtil.getStringId(getContext(), "cmge_m_title_bbs"));
        } else if (LoginViewId.REALNAME_VIEW_ID.getValue() == viewType ||
                LoginViewId.CHARGE_REALNAME_VIEW_ID.getValue() == viewType) {
            title = "";
            activity.showTitileCloseButton(true);
        } else if (LoginViewId.RED_PAPER_VIEW_ID.getValue() == viewType) {
            activity.showTitleBar(false);
            activity.showTitileCloseButton(true);
        } else if (LoginViewId.AFTER_PAY_VIEW_ID.getValue() == viewType) {
            activity.showTitleBar(false);
            activity.showBottomBar(false);
            setBackgroundColor(StringResUtil.getColor(getContext(), android.R.color.transparent));
            activity.setTheme(ResUtil.getStyleId(activity, "slyx_DialogTheme"));
            mainView.setBackgroundColor(StringResUtil.getColor(getContext(), android.R.color.transparent));
            webView.setBackgroundColor(StringResUtil.getColor(getContext(), android.R.color.transparent));
            postInvalidate();
        } else {
            activity.showTitileCloseButton(true);

            title = StringResUtil.getString(getContext(), ResUtil.getStringId(getContext(), "cmge_m_title_bbs"));

        }
        // Types that leave title null, such as the user-centre group, red-paper and after-pay,
        // pass null here.
        activity.setTitleDesc(View.VISIBLE, title);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Restores fullscreen and clears the title, then wipes the cache and WebView database
        // files and destroys the WebView, after which it cannot load again.
        Logger2.log("BBSView onDetachedFromWindow() called");
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.showTitileCloseButton(false);
        activity.showTitleBar(false);
        activity.setTitleDesc(View.GONE, "");

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setDisplayZoomControls(false);
        }

        webView.clearCache(true);
        getContext().deleteDatabase("webview.db");
        getContext().deleteDatabase("webviewCache.db");
        webView.destroy();

        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Acts only when the content container becomes visible. The user-centre type reapplies
        // transparency and shows the bottom bar unless a portal page is loaded; this path never
        // hides the bar.
        boolean showMenu = true;

        if (visibility == View.VISIBLE) {
            if (changedView.getId() == ResUtil.getId(getContext(), "cmge_webview_content")) {

                if (LoginViewId.USER_CENTRY_VIEW_ID.getValue() == viewType) {

                    activity.setTheme(ResUtil.getStyleId(activity, "slyx_DialogTheme"));
                    mainView.setBackgroundColor(StringResUtil.getColor(changedView.getContext(), android.R.color.transparent));
                    webView.setBackgroundColor(StringResUtil.getColor(changedView.getContext(), android.R.color.transparent));

                    // getUrl is null before any page loads; an empty string keeps the contains
                    // checks below from throwing.
                    String url = webView.getUrl() == null ? "" : webView.getUrl();

                    if (url.contains("www.portal-a.example/sdkv2") || url.contains("kf.portal-a.example") || url.contains("kf2.portal-a.example")
                            || url.contains("www.portal-b.example/sdkv2") || url.contains("kf.portal-b.example") || url.contains("kf2.portal-b.example")) {
                        showMenu = false;
                    }

                    if (showMenu) {
                        if (activity instanceof ManagementCenterActivity) {
                            ((ManagementCenterActivity) activity).showBottomBar(true);
                        }
                    }

                } else if (LoginViewId.GAME_ZONE_VIEW_ID.getValue() == viewType ||
                        LoginViewId.MESSAGE_VIEW_ID.getValue() == viewType) {
                    activity.setTheme(ResUtil.getStyleId(activity, "slyx_DialogTheme"));
                    mainView.setBackgroundColor(StringResUtil.getColor(changedView.getContext(), android.R.color.transparent));
                    webView.setBackgroundColor(StringResUtil.getColor(changedView.getContext(), android.R.color.transparent));

                    activity.showBottomBar(false);
                } else if (LoginViewId.WEIXIN_STORE_VIEW_ID.getValue() == viewType) {
                    activity.showBottomBar(true);
                }
            }
        }

        super.onVisibilityChanged(changedView, visibility);
    }
}
