/*
 * Shares a web page to Weibo through the Weibo SDK and offers OAuth authorization with toast
 * feedback. init builds AuthInfo, creates the static IWBAPI and registers it. The static
 * initialized flag is set only when registration reports success, and that success path at once
 * calls shareWebpage with the values passed to init. shareWebpage, onActivityResult and
 * handleResponse all return early until the flag is true. A share waits for LiveCommonUtil to load
 * the image, then sendWebpageMessage turns it into a thumbnail and sends it. The host Activity's
 * results and intents reach the SDK only through onActivityResult and handleResponse.
 */
package com.peldevik.sdk.live.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.live.utils.LiveCommonUtil;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.UUID;

public class WeiboShare {
    /**
     * Set by init before registration finishes, so it can be non-null while initialized is still
     * false.
     */
    private static IWBAPI api;
    /**
     * Written only from the registration callbacks; a failed registration sets it back to false.
     */
    private static boolean initialized;

    /**
     * Forwards the result to authorizeCallback only after a successful init; before that the
     * result is dropped.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        if(!isSdkAvailable()){
            return;
        }
        if(!initialized){
            return ;
        }
        if(api!=null){
            api.authorizeCallback(activity,requestCode,resultCode,data);
        }
    }

    public static void shareWebpage(final Activity activity, final String actionUrl, final String title, String imageUrl, final String description) {
        if(!isSdkAvailable()){
            Logger2.debug((Object)"不支持微博分享");
            return;
        }
        if(!initialized){
            Logger2.debug((Object)"微博分享SDK未初始化成功");
            return ;
        }
        if(activity==null||TextUtils.isEmpty(actionUrl)||TextUtils.isEmpty(title)||TextUtils.isEmpty(imageUrl)||TextUtils.isEmpty(description)){
            Logger2.debug((Object)"微博分享参数为空");
            return ;
        }
        // The share goes out only if the image loads; on failure an error is logged and nothing is
        // sent.
        LiveCommonUtil.loadPicture(imageUrl, new LiveCommonUtil.ILoadPicCallBack() {
            @Override
            public void loadSuccess(Bitmap bitmap) {
                sendWebpageMessage(activity,actionUrl,title,description,bitmap);
            }
            @Override
            public void loadFailure() {
                Logger2.error("微博图片加载失败");
            }
        });
    }
    /**
     * Returns without creating anything when the SDK is missing. Otherwise the share runs inside
     * onInitSuccess, so calling init is enough to start a share once registration succeeds.
     */
    public static void init(final Activity activity, String appKey, String sRedirectUrl, String scope, final String actionUrl, final String title, final String imageUrl, final String description){
        if(!isSdkAvailable()){
            return;
        }
        AuthInfo authInfo = new AuthInfo(activity, appKey, sRedirectUrl, scope);
        api = WBAPIFactory.createWBAPI(activity);
        api.registerApp(activity, authInfo, new SdkListener() {
            @Override
            public void onInitSuccess() {
                initialized = true;
                // Runs with the arguments captured by init, and they pass through all of
                // shareWebpage's checks again.
                shareWebpage(activity,actionUrl,title,imageUrl,description);
            }

            @Override
            public void onInitFailure(Exception e) {
                initialized = false;
            }
        });
    }
    /**
     * Needs the SDK, an API object and a successful init; if any is missing, the intent is ignored
     * and the callback is never called.
     */
    public static void handleResponse(Intent intent, WbShareCallback wbShareCallback){
        if(!isSdkAvailable()){
            return;
        }
        if(api==null){
            return ;
        }
        if(!initialized){
            return ;
        }
        api.doResultIntent(intent, wbShareCallback);
    }
    /**
     * Checks for AuthInfo with Class.forName on each call and returns false when the library is
     * absent.
     */
    private static boolean isSdkAvailable(){
        boolean isSupport = true;
        try {
            Class.forName("com.sina.weibo.sdk.auth.AuthInfo");
        } catch(ClassNotFoundException e) {
            Logger2.debug("WeiboSdk UnSupport");
            isSupport = false;
        }
        return isSupport;
    }
    private void authorizeByClient(final Activity activity){
        if(api==null){
            return ;
        }
        api.authorizeClient(activity, new WbAuthListener() {
            @Override
            public void onComplete(Oauth2AccessToken token) {
                Toast.makeText(activity,"微博授权成功",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onError(UiError error) {
                Toast.makeText(activity,"微博授权出错",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancel() {
                Toast.makeText(activity,"微博授权取消",Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * An instance method that uses the static API created by init and does nothing before that.
     * Each of the three outcomes only shows a short toast, and the token is not kept.
     */
    public void authorize(final Activity activity){
        if(!isSdkAvailable()){
            return;
        }
        if(api==null){
            return ;
        }
        api.authorize(activity, new WbAuthListener() {
            @Override
            public void onComplete(Oauth2AccessToken token) {
                Toast.makeText(activity,"微博授权成功",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onError(UiError error) {
                Toast.makeText(activity,"微博授权出错",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancel() {
                Toast.makeText(activity,"微博授权取消",Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static void sendWebpageMessage(Activity activity,String actionUrl,String title,String description,Bitmap bitmap){
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // 2. 初始化网页对象
        WebpageObject mediaObject = new WebpageObject();
        // A new random UUID per message gives each web-page object its own identifier.
        mediaObject.identify = UUID.randomUUID().toString();
        // 设置标题
        mediaObject.title = title;
        mediaObject.description=description;
        ByteArrayOutputStream baos = null;
        // Compresses the bitmap into memory as JPEG at quality 85. If compression throws,
        // including on a null bitmap, the error is printed and thumbData stays unset while the
        // share continues.
        try {
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
            mediaObject.thumbData=baos.toByteArray();
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            // Closes the stream whether or not compression succeeded; a failure to close is only
            // printed.
            try {
                if(baos!=null)
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 设置网页链接
        mediaObject.actionUrl = actionUrl;
        // The same fixed text goes with every share, whatever the title or description.
        mediaObject.defaultText ="分享网页";
        // 3. 把网页对象添加到微博的分享消息里
        weiboMessage.mediaObject = mediaObject;
        // Sending is skipped, with no log, if either the API or the Activity is null.
        if(api!=null&&activity!=null){
            api.shareMessage(activity, weiboMessage, true);
        }
    }
}
