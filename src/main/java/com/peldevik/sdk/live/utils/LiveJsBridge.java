/*
 * A bridge object handed to a WebView so page JavaScript can call its @JavascriptInterface
 * methods. Android invokes those methods on a background thread. Closing the page, hiding the
 * center and opening the mall are therefore posted to the UI thread with runOnUiThread. Each
 * method depends on the held Activity and does nothing when it is null. Closing and hiding also
 * work with the LiveWebManager singleton.
 */
package com.peldevik.sdk.live.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.live.LiveWebManager;
import com.peldevik.sdk.live.share.QqShare;
import com.peldevik.sdk.live.share.WechatShare;
import com.peldevik.sdk.live.share.WeiboShare;

public class LiveJsBridge {

    /**
     * Set once in the constructor and used for UI posting, finishing and launching intents.
     */
    private Activity activity = null;

    public LiveJsBridge(Activity activity) {

        this.activity = activity;
    }

    @JavascriptInterface
    public void callExitWeb() {

        Logger2.log("JS callExitWeb", "js call back executed");
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The order is finish, clear the stored URL, then report state 0 to the
                    // registered callback, if any.
                    activity.finish();
                    LiveWebManager.getInstance().clearUrl();
                    if (LiveWebManager.getInstance().getCallBack() != null) {
                        LiveWebManager.getInstance().getCallBack().liveState(0);
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void hideLiveCenter() {
        //直播中心
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // attachWebView runs before finish, while this Activity is still alive.
                    LiveWebManager.getInstance().attachWebView();
                    activity.finish();
                }
            });
        }
    }


    /**
     * @param appId      分享平台的appId
     * @param shareUrl   分享链接
     * @param shareTitle 分享标题
     * @param picUrl     分享图标链接
     * @param desc       分享描述
     * @param channelId  分享渠道 0 微信好友 1 微信朋友圈 2 新浪分享 3 qq好友 4 qq空间
     */
    @JavascriptInterface
    public void shareWebPage(String appId, String shareUrl, String shareTitle, String picUrl, String desc, int channelId) {
        if (activity == null) {
            Logger2.print("mActivity为空");
            return;
        }
        Logger2.log("live_sdk", "appid=" + appId + ",shareUrl=" + shareUrl + "shareTitle=" + shareTitle + ",picUrl=" + picUrl + ",desc=" + desc + ",platform=" + channelId);
        // Channels 0 and 1 both go to WeChat, with channelId passed through to pick the target. 2
        // is Weibo, 3 QQ friends and 4 Qzone; any other value is ignored. Unlike the other bridge
        // methods, this one is not posted to the UI thread.
        switch (channelId) {
            case 0:
            case 1:
                WechatShare.shareWebpage(activity, appId, shareUrl, shareTitle, picUrl, desc, channelId);
                break;

            case 2:
                //redirect_uri: 微博回调使用，这里取默认值
                WeiboShare.init(activity, appId, "https://api.weibo.com/oauth2/default.html", "", shareUrl, shareTitle, picUrl, desc);
                break;

            case 3:
                //分享给QQ好友
                QqShare.shareToQq(activity, appId, shareUrl, shareTitle, picUrl, desc);
                break;

            case 4:
                //分享到Qzone
                QqShare.shareToQzone(activity, appId, shareUrl, shareTitle, picUrl, desc);
                break;
            default:
                break;
        }
    }

    /**
     * 跳转微商城
     * url 跳转链接
     */
    @JavascriptInterface
    public void showMicroMall(final String url) {
        // An empty or null URL is logged and ignored before any UI work is queued.
        if (TextUtils.isEmpty(url)) {
            Logger2.print("微商城地址为空");
            return;
        }
        if (activity == null) {
            Logger2.print("mActivity为空");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // The BROWSABLE category, plus clearing the component and selector, means the
                    // intent resolves only by action, data and category.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    activity.startActivity(intent);

                } catch (Exception e) {
                    Logger2.log("跳转微商城异常");
                    e.printStackTrace();
                }
            }
        });

    }
}
