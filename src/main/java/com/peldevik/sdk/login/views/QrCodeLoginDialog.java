/*
 * Shows a QR-code login page in a WebView inside a dialog. After construction, loadQrCode is
 * posted to the main looper; it checks connectivity, initializes the SDK and loads the URL stored
 * in SdkExtPrefs. It records that URL's host, so links to that host stay in the WebView and other
 * links open externally. Page scripts reach the app through WebJsInterface, which is given
 * jsHandler; the QR login message carries credentials and triggers login. The dismiss listener
 * reads loginSuccess and uses the static loginCallback to report failure unless a login has
 * succeeded.
 */
package com.peldevik.sdk.login.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.peldevik.sdk.ILoginCallback;
import com.peldevik.sdk.LoginResult;
import com.peldevik.sdk.SdkInitializer;
import com.peldevik.sdk.common.constant.SdkConfig;
import com.peldevik.sdk.common.entity.Result;
import com.peldevik.sdk.common.entity.SdkExtPrefs;
import com.peldevik.sdk.common.util.BaseAsyncTask;
import com.peldevik.sdk.common.util.DisplayUtil;
import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.common.util.NetworkUtil;
import com.peldevik.sdk.common.util.StringResUtil;
import com.peldevik.sdk.login.WebJsInterface;
import com.peldevik.sdk.login.helper.CmgeLoginManager;
import com.peldevik.sdk.utils.ResUtil;

import java.util.HashMap;
import java.util.Map;

public class QrCodeLoginDialog extends Dialog {

    /**
     * Spinner that animates until a page finishes loading.
     */
    private ImageView loadingImage;

    private WebView webView;
    private BaseAsyncTask<Result> loginTask;
    private Activity activity;
    
    /**
     * Defaults to "1", is overwritten by the value sent with the QR login message, and is copied
     * onto the login result.
     */
    private String clientOS = "1";
    /**
     * Set only after a successful login; the dismiss listener reads it to decide whether to report
     * failure.
     */
    private boolean loginSuccess = false;
    /**
     * Host of the loaded login URL. While it is null, isPageHost treats every URL as external.
     */
    private String pageHost = null;
    
    /**
     * Static, so constructing a dialog replaces the callback for every instance.
     */
    private static ILoginCallback loginCallback = null;
    /**
     * Bound to the main looper, so message handling and the login it starts run on the UI thread,
     * whichever thread posts the message.
     */
    private Handler jsHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (msg.what == WebJsInterface.MessageType.QRCODELOGIN.getValue()) {
                String account = msg.getData().getString("account");
                String password = msg.getData().getString("password");
                // Stored before login so that login's success callback can copy it onto the
                // result.
                clientOS = msg.getData().getString("clientOS");
                login(14, account, password);

            }
            
        }
    };
    
    public QrCodeLoginDialog(Activity activity,ILoginCallback callback) {
        super(activity, ResUtil.getStyleId(activity, "slyx_qrcode_login_dialog"));
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.activity = activity;
        loginCallback = callback;
        // Requested before initViews sets the content view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews(activity);
        // Posted so that the dismiss listener is registered and the dialog is shown before any
        // failure path dismisses it.
        jsHandler.post(new Runnable() {
            @Override
            public void run() {
                loadQrCode();
            }
        });
        //dialog被销毁则触发
        setOnDismissListener(new OnDismissListener() {
            
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Cancels any SDK init still in progress, so its callback, which checks
                // isInitCanceled, does not load the page after the dialog is gone.
                SdkInitializer.getInstance().cancelInit();
                // Any dismiss without a prior successful login reports -1 and LOGIN_FAIL. This
                // covers no network, failed init, an empty stored URL, a failed login and a
                // back-key cancel.
                if(!loginSuccess) {
                    loginCallback.callback(-1, "LOGIN_FAIL", null);
                }

            }
        });
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        try {
            View mFloatLayout = (View) inflater.inflate(ResUtil.getLayoutId(context,
                "slyx_qrcode_login_dialog"), null);
            this.setContentView(mFloatLayout);
            loginSuccess = false;
            loadingImage = (ImageView) mFloatLayout.findViewById(ResUtil.getId(context,
                "slyx_waiting_img"));
            Animation waitingAnimation = AnimationUtils.loadAnimation(context, ResUtil
                .getAnimId(context, "slyx_waiting_anim"));
            loadingImage.startAnimation(waitingAnimation);
            
            webView = (WebView) mFloatLayout.findViewById(ResUtil.getId(context, "slyx_qrcode_login_webview"));
            // Hidden until onPageFinished; the spinner shows meanwhile.
            webView.setVisibility(View.GONE);
            // Cache, database and DOM storage are off, so each load fetches the page fresh and
            // keeps no web data between logins.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setAppCacheEnabled(false);
            webView.getSettings().setDatabaseEnabled(false);
            webView.getSettings().setDomStorageEnabled(false);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setDefaultTextEncodingName("UTF-8");
            webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            // Exposed to page scripts as WebJsAndroid and constructed with jsHandler, which
            // handles the QR login message.
            webView.addJavascriptInterface(new WebJsInterface(jsHandler), "WebJsAndroid");
            
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Links on the login page's own host load inside the WebView with an empty
                    // header map; any other URL is sent to an ACTION_VIEW activity.
                    if (isPageHost(url)) {
                        Map<String, String> map = new HashMap<String, String>();
                        view.loadUrl(url, map);
                    } else {
                        try {
                            // Throws when no app can handle the URL; the error is only logged.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {
                            Logger2.error("cannot open url");
                        }
                    }
                    // Always returns true, so the WebView never follows a link on its own; the two
                    // branches above decide every navigation.
                    return true;
                }
                
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Swaps the spinner for the page each time a load finishes.
                    webView.setVisibility(View.VISIBLE);
                    loadingImage.setVisibility(View.GONE);
                }
                
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }
            });
        } catch (Exception e) {
            Logger2.error("UI hava a problem");
            dismiss();
            // Nulled so the init callback in loadQrCode dismisses instead of loading into a
            // missing view, and later dismiss calls skip destroy.
            webView = null;
        } 
    }

    public void loadQrCode() {
        // Without a connection it shows a toast and dismisses, which fires the failure callback.
        if (!NetworkUtil.isConnected(activity.getBaseContext())) {
            String error = StringResUtil.get(activity.getBaseContext(),
                ResUtil.getStringId(activity, "slyx_no_netwrok_connected"));
            showToast(error);
            dismiss();
        } else {
            // The callback loads the stored URL only when init succeeded and was not canceled by a
            // dismiss in the meantime.
            SdkInitializer.getInstance().init(activity, true, false, true,
                new SdkInitializer.InitCallback() {

                    @Override
                    public void onResult(boolean isSuccess, String keyCode, String token , String info) {
                        if (isSuccess && !SdkInitializer.getInstance().isInitCanceled()) {
                            String url = SdkExtPrefs.getStoredAw(activity.getBaseContext());
                            // A missing WebView or an empty stored URL dismisses without a toast.
                            if (webView == null || url == null || url.length() == 0) {
                                dismiss();
                            } else {
                                // The host is recorded before loading so that isPageHost can route
                                // the page's links.
                                pageHost = Uri.parse(url).getHost();
                                webView.loadUrl(url);
                            }
                        } else {
                            // keyCode holds the failure text, which is shown only when it is
                            // non-empty.
                            if (keyCode != null && !"".equals(keyCode)) {
                                showToast(keyCode);
                            }
                            dismiss();
                            
                        }
                    }
                });
        }
    }
    
    /**
     * Compares hosts ignoring case, so "ABC" matches "abc". A URL with no host, or any URL before
     * pageHost is known, counts as external.
     */
    private boolean isPageHost(String url) {
        if (url == null || pageHost == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(pageHost);
    }

    public void login(int loginType, String username, String password) {
        CmgeLoginManager.loginByCredentials(activity, true, loginType, new CmgeLoginManager.LoginCallback() {
            
            @Override
            public void call(LoginResult paramResult, int paramActivate, boolean paramLoginSuccess,
                    String paramErrString) {
                // On success, copies clientOS onto the result, reports code 0 and sets
                // loginSuccess before dismissing, so the dismiss listener stays silent. On
                // failure, shows the error and dismisses, which reports -1.
                if (paramLoginSuccess) {
                     paramResult.clientOS = QrCodeLoginDialog.this.clientOS;
                    if (loginCallback != null) {
                        SdkConfig.debugEnabled = true;
                        loginCallback.callback(0, "SUCCEEDED", paramResult);
                    } 
                    // Must come before dismiss, because the dismiss listener reads it.
                    loginSuccess = true;
                    dismiss();
                } else {
                    showToast(paramErrString);
                    dismiss();
                }
            }
        }, username, password);
    }

    /**
     * Posted to the activity's UI thread, so callers on any thread can use it.
     */
    public void showToast(final String thetoast) {
        activity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                Toast.makeText(activity, thetoast, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Clears and destroys the WebView before closing; super.dismiss then fires the dismiss
     * listener.
     */
    public void dismiss() {
        if (webView != null) {
            webView.clearHistory();
            webView.destroy();
        }
        super.dismiss();
    }

    @Override
    public void onAttachedToWindow() {
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // Sets 320 by 460 dp in pixels once the window is attached.
        lp.width = DisplayUtil.dpToPx(getContext(), 320);
        lp.height = DisplayUtil.dpToPx(getContext(), 460);
        dialogWindow.setAttributes(lp);
        super.onAttachedToWindow();
    }
}
