/*
 * Keeps one process-wide MediaWebView and moves it in and out of the current Activity's window
 * decor view, reporting each move through an ILiveStateCallBack. Callers call init to supply the
 * Activity and callback, then setWebView to hand over the view, then attachWebView. Either
 * detachWebView or destroyWebView tears the view down. The attached flag, container and url are
 * set by attachWebView and read back through getters, so they describe only the last attach.
 */
package com.peldevik.sdk.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class LiveWebManager {
    private Activity activity;
    private MediaWebView webView;
    private ViewGroup container;
    private boolean attached;
    private String url;
    private ILiveStateCallBack callBack;

    private LiveWebManager() {
    }

    /**
     * Returns the single instance held by InstanceHolder; the JVM initializes that holder class
     * once, on the first call.
     */
    public static LiveWebManager getInstance() {
        return InstanceHolder.instance;
    }

    public void init(Activity activity, ILiveStateCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    /**
     * 保存web
     */
    public void setWebView(MediaWebView mediaWebView) {
        this.webView = mediaWebView;
    }

    public void setAttached(boolean attached) {
        this.attached = attached;
    }

    public ILiveStateCallBack getCallBack() {
        return this.callBack;
    }

    /**
     * 移除web
     */
    public void detachWebView(boolean fromClosePercentage) {
        // Does nothing unless both a view and a container exist, so a view that was set but never
        // attached is not torn down here. If any teardown step throws, the exception is only
        // printed, and the webView and attached fields keep their old values.
        if (webView != null) {
            if (this.container != null) {
                try {
                    this.container.removeView(webView);
                    webView.clearCache(true);
                    webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                    webView.clearHistory();
                    webView.destroy();
                    webView = null;
                    this.attached = false;
                    //仅在参数为false时回调移除状态
                    if (!fromClosePercentage) {
                        if (callBack != null) {
                            callBack.liveState(1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public MediaWebView getWebView() {
        return webView;
    }

    public boolean isAttached() {
        return attached;
    }

    public String getUrl() {
        return this.url;
    }

    public void clearUrl() {
        this.url = null;
    }

    /**
     * Needs init to have supplied an Activity and setWebView to have supplied a view; otherwise it
     * returns with no effect and no callback. A view can have only one parent, so it is first
     * taken out of any current one. It is then added to the decor view as a 1x1 view pinned
     * top-left, with a touch listener that returns true and so consumes every touch. The view's
     * current URL is saved for getUrl, and the callback receives 2.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void attachWebView() {
        if (activity != null) {
            if (webView != null) {
                ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent != null) {
                    parent.removeView(webView);
                }
                this.container = (ViewGroup) activity.getWindow().getDecorView();
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        1, 1);
                params.gravity = Gravity.LEFT | Gravity.TOP;
                webView.setLayoutParams(params);
                webView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                this.container.addView(webView);
                this.attached = true;
                this.url = webView.getUrl();
                if (callBack != null) {
                    callBack.liveState(2);
                }
            }
        }
    }

    /**
     * Runs the same teardown as detachWebView but does not remove the view from its parent, change
     * attached or notify the callback, so isAttached may still return true afterwards.
     */
    public void destroyWebView() {
        if (webView != null) {
            webView.clearCache(true);
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }

    private static class InstanceHolder {
        private static LiveWebManager instance = new LiveWebManager();
    }
}
