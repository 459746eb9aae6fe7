/*
 * Shares a web-page link to WeChat through its open SDK, either to a chat or to the timeline.
 * shareWebpage checks its arguments, creates and registers a fresh IWXAPI in the static field, and
 * waits for LiveCommonUtil to load the image. sendWebpage then builds and sends the request.
 * handleResponse reuses that same static API object, so it works only after a share call has
 * passed the checks.
 */
package com.peldevik.sdk.live.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.live.utils.ByteDataUtils;
import com.peldevik.sdk.live.utils.LiveCommonUtil;
import com.peldevik.sdk.utils.ResUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatShare {
    /**
     * Replaced on every shareWebpage call that passes the checks; until then it is null, which
     * makes handleResponse a logged no-op.
     */
    private static IWXAPI api;

    public static void shareWebpage(final Context context, String appId, final String webpageUrl, final String title, String imageUrl, final String description, final int scene) {
        if(!isSdkAvailable()){
            return;
        }
        if(context==null||TextUtils.isEmpty(appId)||TextUtils.isEmpty(webpageUrl)||TextUtils.isEmpty(title)||TextUtils.isEmpty(imageUrl)||TextUtils.isEmpty(description)){
            Logger2.debug((Object)"\u5fae\u4fe1\u5206\u4eab\u53c2\u6570\u4e3a\u7a7a");
            return;
        }
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        // Nothing is sent until the image load succeeds; a failed load logs an error and sends
        // nothing.
        LiveCommonUtil.loadPicture(imageUrl, new LiveCommonUtil.ILoadPicCallBack() {
            @Override
            public void loadSuccess(Bitmap bitmap) {
                // 缩略图使用应用图标
                Bitmap thumb;
                // The downloaded bitmap is not passed on; the thumbnail is decoded from the
                // drawable resource named ic_launcher, looked up through ResUtil.
                int launcher_id = ResUtil.getDrawableId(context, "ic_launcher");
                thumb = BitmapFactory.decodeResource(context.getResources(), launcher_id);
                sendWebpage(webpageUrl, title, description, thumb, scene);
            }
            @Override
            public void loadFailure() {
                Logger2.error("\u5fae\u4fe1\u56fe\u7247\u52a0\u8f7d\u5931\u8d25");
            }
        });
    }

    /**
     * Passes an incoming Intent to the most recently created API, together with the caller's
     * handler.
     */
    public static void handleResponse(Intent intent, IWXAPIEventHandler handler){
        if(api==null){
            Logger2.debug((Object)"sIWXAPI\u4e3a\u7a7a");
            return;
        }
        api.handleIntent(intent,handler);
    }

    private static boolean isSdkAvailable(){
        boolean isSupport = true;
        try {
            Class.forName("com.tencent.mm.opensdk.openapi.IWXAPI");
        } catch(ClassNotFoundException e) {
            Logger2.debug("WechatSdk UnSupport");
            isSupport = false;
        }
        return isSupport;
    }
    private static void sendWebpage(String webpageUrl, String title, String description, Bitmap thumb, int scene) {
        WXWebpageObject webpage= new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // A null thumb leaves thumbData unset; otherwise ByteDataUtils converts the bitmap to PNG
        // bytes.
        if( thumb != null) {
            byte[] thumbData = ByteDataUtils.bitmapToPngBytes(thumb,true);
            msg.thumbData = thumbData;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Transaction ids join the type and the current millisecond, so two requests in the same
        // millisecond get the same id.
        req.transaction =  createTransaction("webpage");
        req.message = msg;
        // Scene 0 selects a chat session and 1 the timeline; any other value leaves req.scene at
        // the request's default.
        switch(scene){
            case 0:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
            case 1:
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            default:
                break;
        }
        if(api != null){
            api.sendReq(req);
        }else{
            Logger2.debug((Object)"IWXApi\u4e3a\u7a7a\uff0c\u8bf7\u5148\u521d\u59cb\u5316");
        }
    }

    /**
     * For type "webpage" at millisecond 1234 this gives "webpage1234"; a null type gives just
     * "1234".
     */
    private static String createTransaction(String type) {
        return type == null?String.valueOf(System.currentTimeMillis()):type + System.currentTimeMillis();
    }
}
