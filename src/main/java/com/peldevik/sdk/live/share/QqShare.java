/*
 * Sends web-page shares to QQ friends or Qzone through the Tencent SDK and passes the SDK's
 * activity results to a shared listener that only logs the outcome. Every public entry first
 * checks by reflection that the SDK classes are present, so without the library each call returns
 * quietly. Both share methods check that every argument is non-empty and pack them into a Bundle
 * on the calling thread. They then create the Tencent instance and start the share on the
 * Activity's UI thread. Results reach the listener when the host Activity passes its
 * onActivityResult data in here.
 */
package com.peldevik.sdk.live.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.live.utils.LiveCommonUtil;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QqShare {
    /**
     * A single listener shared by both share calls and onActivityResult; each of its callbacks
     * only writes a log line, so callers get no result back.
     */
    static IUiListener listener= new DefaultUiListener(){
        @Override
        public void onCancel() {
            Logger2.debug((Object)"QQ\u5206\u4eab\u7528\u6237\u53d6\u6d88");
        }
        @Override
        public void onComplete(Object response) {
            Logger2.debug((Object)"QQ\u5206\u4eab\u6210\u529f");
        }
        @Override
        public void onError(UiError e) {
            Logger2.debug((Object)("QQ\u5206\u4eab\u5931\u8d25:" + e.errorMessage));
        }
    };

    /**
     * Hands the result to Tencent.onActivityResultData together with the shared listener; skipped
     * when the SDK is absent.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(!isSdkAvailable()){
            return;
        }
        Tencent.onActivityResultData(requestCode,resultCode,data,listener);
    }

    public static void shareToQq(final Activity activity, final String appId, String targetUrl, String title, String imageUrl, String summary){
        if(!isSdkAvailable()){
            return;
        }
        // A null Activity or any empty string stops the share after a debug log, and nothing is
        // reported to the caller.
        if(activity==null||TextUtils.isEmpty(appId)||TextUtils.isEmpty(targetUrl)||TextUtils.isEmpty(title)||TextUtils.isEmpty(imageUrl)||TextUtils.isEmpty(summary)){
            Logger2.debug((Object)"QQ\u5206\u4eab\u597d\u53cb\u53c2\u6570\u4e3a\u7a7a");
            return;
        }
        Tencent.setIsPermissionGranted(true);
        final Bundle bundle=new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title",title);
        bundle.putString("summary",summary);
        bundle.putString("targetUrl",targetUrl);
        bundle.putString("imageUrl",imageUrl);
        // The app name is read from the Activity here, on the calling thread, before the hop to
        // the UI thread.
        bundle.putString("appName", LiveCommonUtil.getAppName(activity));
        // The Tencent instance is created from the application context inside the UI-thread
        // Runnable, which captures the final appId and activity. A null instance ends the share
        // with an error log.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Tencent tencent = Tencent.createInstance(appId,activity.getApplicationContext());
                if(tencent==null){
                    Logger2.error("Tencent\u5bf9\u8c61\u4e3a\u7a7a\uff0c\u8bf7\u68c0\u67e5\u53c2\u6570");
                    return;
                }
                tencent.shareToQQ(activity,bundle,listener);
            }
        });
    }
    public static void shareToQzone(final Activity activity, final String appId, String targetUrl, String title, String imageUrl, String summary){
        if(!isSdkAvailable()){
            return;
        }
        if(activity==null||TextUtils.isEmpty(appId)||TextUtils.isEmpty(targetUrl)||TextUtils.isEmpty(title)||TextUtils.isEmpty(imageUrl)||TextUtils.isEmpty(summary)){
            Logger2.debug((Object)"QQ\u5206\u4eab\u597d\u53cb\u53c2\u6570\u4e3a\u7a7a");
            return;
        }
        final Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", title);
        bundle.putString("summary", summary);
        bundle.putString("targetUrl", targetUrl);
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(imageUrl);
        // Qzone takes the image as a list holding the single imageUrl, and this Bundle carries no
        // appName.
        bundle.putStringArrayList("imageUrl", imageUrls);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Tencent tencent = Tencent.createInstance(appId,activity.getApplicationContext());
                if(tencent==null){
                    Logger2.error("Tencent\u5bf9\u8c61\u4e3a\u7a7a\uff0c\u8bf7\u68c0\u67e5\u53c2\u6570");
                    return;
                }
                tencent.shareToQzone(activity,bundle,listener);
            }
        });
    }

    /**
     * Probes for com.tencent.tauth.Tencent with Class.forName on every call; a
     * ClassNotFoundException means the library is not on the classpath and gives false.
     */
    private static boolean isSdkAvailable(){
        boolean isSupport = true;
        try {
            Class.forName("com.tencent.tauth.Tencent");
        } catch(ClassNotFoundException e) {
            Logger2.debug("QQSdk UnSupport");
            isSupport = false;
        }
        return isSupport;
    }
}
