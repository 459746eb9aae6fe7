/*
 * Static entry point for the moment feature: initSdk stores the activity weakly along with
 * clientId, registers an HTTP client under SDK_NAME, and installs a lifecycle hook and a local
 * broadcast receiver. Both turn events into numeric codes for the single TapMomentCallback. The
 * open and publish methods check that init has run, pack their arguments into JSON and pass a
 * Bundle to TapTapMomentPlatform.showMomentDialog. getNoticeData fetches an access token off the
 * main thread, then starts notice observation. The close methods act at once if the dialog is
 * showing, otherwise they defer through setMomentShowCallback. Call setCallback before initSdk to
 * receive the init result.
 */
package com.tds.moment;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tds.common.net.Skynet;
import com.tds.common.net.TdsApiClient;
import com.tds.common.net.TdsHttp;
import com.tds.common.net.XUAParams;
import com.tds.common.net.intercerptor.AddXUAInterceptor;
import com.tds.common.reactor.functions.Action1;
import com.tds.common.reactor.functions.Func1;
import com.tds.common.reactor.rxandroid.schedulers.AndroidSchedulers;
import com.tds.common.reactor.schedulers.Schedulers;
import com.tds.common.utils.GUIDHelper;
import com.tds.moment.utils.SimpleLocalBroadcastManager;
import com.tds.moment.view.Alert;
import com.tds.moment.view.BottomSheet;
import com.tds.moment.view.FilePicker;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TapTapMomentSdk {
    public static final String TAG = "TapTapMomentSdk";

    public static final int SDK_VERSION = 10203000;

    public static final String SDK_VERSION_NAME = "1.2.3";

    public static final String SDK_NAME = "TdsMoment";

    /**
     * Single listener for every event code. Each dispatch checks it for null, so events raised
     * while it is unset are dropped.
     */
    private static TapMomentCallback tapMomentListener;

    /**
     * Held weakly so the SDK does not keep the activity alive. checkInit throws once the referent
     * has been cleared.
     */
    private static WeakReference<Activity> activityWeakReference;
    private static String clientId;
    /**
     * Kept so that a repeated initSdk can unregister the previous callbacks before adding new
     * ones; otherwise each resume or pause would be reported once per init.
     */
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    /**
     * Source of the access token used by getNoticeData.
     */
    private static TapTapMomentModel model = new TapTapMomentModel();


    public static final int CALLBACK_CODE_GET_NOTICE_SUCCESS = 20000;
    public static final int CALLBACK_CODE_GET_NOTICE_FAIL = 20100;

    public static final int CALLBACK_CODE_INIT_SUCCESS = 40000;
    public static final int CALLBACK_CODE_INIT_FAIL = 40100;

    public static final int CALLBACK_CODE_PUBLISH_SUCCESS = 10000;
    public static final int CALLBACK_CODE_PUBLISH_FAIL = 10100;
    public static final int CALLBACK_CODE_PUBLISH_CANCEL = 10200;

    public static final int CALLBACK_CODE_MOMENT_APPEAR = 30000;
    public static final int CALLBACK_CODE_MOMENT_DISAPPEAR = 30100;

    public static final int CALLBACK_CODE_ClOSE_CANCEL = 50000;
    public static final int CALLBACK_CODE_ClOSE_CONFIRM = 50100;
    
    public static final int CALLBACK_CODE_LOGIN_SUCCESS = 60000;

    /**
     * Despite its name, ON_STOP is sent from onActivityPaused, not onActivityStopped.
     */
    public static final int CALLBACK_CODE_ON_STOP = 500;
    public static final int CALLBACK_CODE_ON_RESUME = 600;

    /**
     * The receiver installed in initSdk maps these action strings to CALLBACK_CODE values.
     * closeMoment(title, content) sends the two close actions itself.
     */
    public static final String TAP_MOMENT_CLOSE_CANCEL_ACTION = "close_cancel.moment.taptap.action";
    public static final String TAP_MOMENT_CLOSE_CONFIRM_ACTION = "close_confirm.moment.taptap.action";
    public static final String TAP_MOMENT_APPEAR_ACTION = "appear.moment.taptap.action";
    public static final String TAP_MOMENT_DISAPPEAR_ACTION = "disappear.moment.taptap.action";
    public static final String TAP_MOMENT_PUBLISH_SUCCESS_ACTION = "publish_success.moment.taptap.action";
    public static final String TAP_MOMENT_PUBLISH_FAIL_ACTION = "publish_fail.moment.taptap.action";
    public static final String TAP_MOMENT_PUBLISH_CANCEL_ACTION = "publish_cancel.moment.taptap.action";
    public static final String TAP_MOMENT_LOGIN_SUCCESS_ACTION = "login_success.moment.taptap.action";


    /**
     * Values for Config.orientation, sent unchanged as the "orientation" bundle entry.
     */
    public static int ORIENTATION_DEFAULT = -1;
    public static int ORIENTATION_LANDSCAPE = 0;
    public static int ORIENTATION_PORTRAIT = 1;
    public static int ORIENTATION_SENSOR = 2;


    /**
     * show_type values taken from MomentComponent; each open or publish method picks one.
     */
    static int MOMENT_TYPE_COMMON = MomentComponent.COMMON.type;
    static int MOMENT_TYPE_PUBLISH_CONTENT = MomentComponent.MOMENT.type;
    static int MOMENT_TYPE_PUBLISH_VIDEO = MomentComponent.VIDEO.type;
    static int MOMENT_TYPE_USER_DOMAIN = MomentComponent.USER.type;

    /**
     * Per-call display options; a new Config starts at ORIENTATION_DEFAULT.
     */
    public static class Config {
        public int orientation;

        public Config() {
            orientation = ORIENTATION_DEFAULT;
        }

        public void setOrientation(int orientation) {
            this.orientation = orientation;
        }

    }


    /**
     * 设置event回调
     */
    public static void setCallback(TapMomentCallback callback) {
        // Replaces any earlier listener. A listener set after initSdk misses INIT_SUCCESS, because
        // initSdk reports it as its last step.
        tapMomentListener = callback;
    }

    /**
     * sdk 初始化
     */

    public static void initSdk(Activity activity, String clientId) {
        // With a null activity it only reports INIT_FAIL; state from any earlier successful init
        // is left as it was.
        if (activity == null) {
            if (tapMomentListener != null) {
                tapMomentListener.onCallback(CALLBACK_CODE_INIT_FAIL, "invalid activity");
            }
            return;
        }
        // This must be set before initSkynet, because makeCommonHeaders reads the activity from
        // this reference.
        activityWeakReference = new WeakReference<>(activity);
        initSkynet();
        TapTapMomentPlatform.init(activity);
        TapTapMomentSdk.clientId = clientId;
        if (lifecycleCallbacks != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Only the activity held by TapTapMomentPlatform produces ON_RESUME and ON_STOP;
                // other activities of the app are ignored.
                if (activity == TapTapMomentPlatform.getActivity() && tapMomentListener != null) {
                    tapMomentListener.onCallback(CALLBACK_CODE_ON_RESUME, "");
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (activity == TapTapMomentPlatform.getActivity() && tapMomentListener != null) {
                    tapMomentListener.onCallback(CALLBACK_CODE_ON_STOP, "");
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        SimpleLocalBroadcastManager simpleLocalBroadcastManager = SimpleLocalBroadcastManager.getInstance();
        simpleLocalBroadcastManager.unRegisterReceiver();
        simpleLocalBroadcastManager.registerReceiver(new SimpleLocalBroadcastManager.BroadcastReceiver() {
            @Override
            public void onReceive(String action, Map<String, String> extras) {
                // Null actions are ignored, and so are actions that match no case below.
                if (action == null || tapMomentListener == null) return;
                switch (action) {
                    case TAP_MOMENT_APPEAR_ACTION:
                        tapMomentListener.onCallback(CALLBACK_CODE_MOMENT_APPEAR, "");
                        break;
                    case TAP_MOMENT_DISAPPEAR_ACTION:
                        tapMomentListener.onCallback(CALLBACK_CODE_MOMENT_DISAPPEAR, "");
                        break;
                    case TAP_MOMENT_PUBLISH_CANCEL_ACTION:
                        tapMomentListener.onCallback(CALLBACK_CODE_PUBLISH_CANCEL, "");

                        break;
                    case TAP_MOMENT_PUBLISH_SUCCESS_ACTION:
                        tapMomentListener.onCallback(CALLBACK_CODE_PUBLISH_SUCCESS, "");
                        break;
                    case TAP_MOMENT_PUBLISH_FAIL_ACTION:
                        tapMomentListener.onCallback(CALLBACK_CODE_PUBLISH_FAIL, "");
                        break;
                    case TAP_MOMENT_CLOSE_CANCEL_ACTION:
                        tapMomentListener.onCallback(CALLBACK_CODE_ClOSE_CANCEL, "");
                        break;
                    case TAP_MOMENT_CLOSE_CONFIRM_ACTION:
                        tapMomentListener.onCallback(CALLBACK_CODE_ClOSE_CONFIRM, "");
                        break;
                    case TAP_MOMENT_LOGIN_SUCCESS_ACTION:
                        // The only case that forwards a payload: the "token" extra becomes
                        // dataStr.
                        tapMomentListener.onCallback(CALLBACK_CODE_LOGIN_SUCCESS, extras.get("token"));
                        break;
                }
            }
        });
        // Success is reported only after the HTTP client, the lifecycle hook and the receiver are
        // all in place.
        if (tapMomentListener != null) {
            tapMomentListener.onCallback(CALLBACK_CODE_INIT_SUCCESS, "");
        }
    }

    /**
     * Builds a client that adds the common XUA headers to each request and registers it with
     * Skynet under SDK_NAME.
     */
    private static void initSkynet() {
        TdsHttp.Client tdsClient = TdsHttp.newClientBuilder()
                .addInterceptor(new AddXUAInterceptor(makeCommonHeaders()))
                .build();
        TdsApiClient mTdsApiClient = new TdsApiClient.Builder()
                .baseUrl("")
                .tdsClient(tdsClient)
                .build();
        Skynet.getInstance().registerTdsClient(SDK_NAME, mTdsApiClient);
    }

    private static XUAParams makeCommonHeaders() {
        // GUIDHelper needs a context, so activityWeakReference must already hold the activity
        // here.
        GUIDHelper.INSTANCE.init(activityWeakReference.get());
        return XUAParams.getCommonXUAParams(SDK_NAME, SDK_VERSION, SDK_VERSION_NAME);
    }

    public static void getNoticeData() {
        // The token is fetched on a new thread; the map step and both subscribers run on the
        // Android main thread.
        model.getAccessToken(true).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<String, AccessToken>() {
                    @Override
                    public AccessToken call(String accessTokenStr) {
                        // getNoticeData does not call checkInit, so a missing clientId is caught
                        // here. Both cases become an exception, which the error subscriber reports
                        // as GET_NOTICE_FAIL with the message "invalid token or clientId".
                        if (accessTokenStr == null || clientId == null) {
                            throw new RuntimeException("invalid token or clientId");
                        }
                        try {
                            AccessToken accessToken = new AccessToken(accessTokenStr);
                            return accessToken;
                        } catch (JSONException e) {
                            // A token string that fails to parse is wrapped, so its JSON error
                            // message reaches the listener as the failure text.
                            throw new RuntimeException(e);
                        }
                    }
                }).subscribe(new Action1<AccessToken>() {
            @Override
            public void call(AccessToken accessToken) {
                sendNoticeRequest(accessToken);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (tapMomentListener != null) {
                    tapMomentListener.onCallback(CALLBACK_CODE_GET_NOTICE_FAIL, throwable.getMessage());
                }
            }
        });
    }

    private static void sendNoticeRequest(AccessToken currentAccessToken) {
        // Success data and failure text go straight to the listener as GET_NOTICE_SUCCESS or
        // GET_NOTICE_FAIL.
        NoticeHandler.getInstance(new NoticeHandler.NoticeListener() {
            @Override
            public void onGetNoticeSuccess(String data) {
                if (tapMomentListener != null) {
                    tapMomentListener.onCallback(CALLBACK_CODE_GET_NOTICE_SUCCESS, data);
                }
            }

            @Override
            public void onGetNoticeFail(String msg) {
                if (tapMomentListener != null) {
                    tapMomentListener.onCallback(CALLBACK_CODE_GET_NOTICE_FAIL, msg);
                }
            }
        }).startObserverNotice(clientId, currentAccessToken);
    }


    public static void openTapMoment(Config config) {
        checkInit();
        // The general view carries no data, so the bundle's "data" entry is the empty string.
        openTapMoment(config, MOMENT_TYPE_COMMON, null);
    }

    public static void publishVideoMoment(Config config, String[] videoPath, String title, String desc) {
        checkInit();
        JSONArray videoPathArray = FilePicker.getFileValidPathArray(videoPath , activityWeakReference.get());
        JSONObject data = new JSONObject();
        try {
            // A key is added only when its value is non-empty. For example, no usable videos, an
            // empty title and desc "hi" give data {"desc":"hi"}.
            if(videoPathArray != null && videoPathArray.length() > 0){
                data.put("video_paths" , videoPathArray);
            }
            if(title != null && title.length() > 0){
                data.put("title" , title);
            }

            if (desc != null && desc.length() > 0){
                data.put("desc" , desc);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        openTapMoment(config, MOMENT_TYPE_PUBLISH_VIDEO, data);
    }

    /**
     * Same as the overload above, but it also sends "image_paths". The show type is still VIDEO.
     */
    public static void publishVideoMoment(Config config, String[] videoPath, String[] imagePath, String title, String desc) {
        checkInit();
        JSONArray videoPathArray = FilePicker.getFileValidPathArray(videoPath , activityWeakReference.get());
        JSONArray imagePathArray = FilePicker.getFileValidPathArray(imagePath , activityWeakReference.get());
        JSONObject data = new JSONObject();
        try {
            if(videoPathArray != null && videoPathArray.length() > 0){
                data.put("video_paths" , videoPathArray);
            }
            if(imagePathArray != null && imagePathArray.length() > 0){
                data.put("image_paths" , imagePathArray);
            }
            if(title != null && title.length() > 0){
                data.put("title" , title);
            }

            if (desc != null && desc.length() > 0)
                data.put("desc" , desc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        openTapMoment(config, MOMENT_TYPE_PUBLISH_VIDEO, data);
    }

    /**
     * Uses the MOMENT show type and sends "image_paths" and "content", each only when non-empty.
     */
    public static void publishMoment(Config config, String[] imagePath, String content) {
        checkInit();
        JSONArray imagePathArray = FilePicker.getFileValidPathArray(imagePath , activityWeakReference.get());
        JSONObject data = new JSONObject();
        try {
            if(imagePathArray != null && imagePathArray.length() > 0){
                data.put("image_paths" , imagePathArray);
            }
            if(content != null && content.length() > 0){
                data.put("content" , content);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        openTapMoment(config, MOMENT_TYPE_PUBLISH_CONTENT, data);
    }

    /**
     * The id goes into "params" rather than "data", so the bundle's "data" is empty and "params"
     * holds {"id": id}. The log line runs before checkInit.
     */
    public static void openUserMoment(Config config, String id) {
        Log.d("moment" , "openUserMoment id = " + id);
        checkInit();
        JSONObject data = new JSONObject();
        try {
            data.put("id" , id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        openTapMoment(config, MOMENT_TYPE_USER_DOMAIN, null , data);
    }
    /**
     * Same as openUserMoment, except the id is stored under "tap_id".
     */
    private static void openUserMomentById(Config config, String id) {
        Log.d("moment" , "openUserMomentById id = " + id);
        checkInit();
        JSONObject data = new JSONObject();
        try {
            data.put("tap_id" , id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        openTapMoment(config, MOMENT_TYPE_USER_DOMAIN,null, data);
    }

    private static void openTapMoment(Config config, int type, JSONObject data) {
        openTapMoment(config, type, data, null);
    }

    /**
     * config must be non-null, since its orientation is read. The clientId saved by initSdk goes
     * into every bundle.
     */
    private static void openTapMoment(Config config, int type, JSONObject data, JSONObject params) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "moment");
        bundle.putString("client_id", clientId);
        bundle.putInt("orientation", config.orientation);
        bundle.putInt("show_type", type);
        bundle.putString("data", data == null ? "" : data.toString());
        // When params is null its key is left out entirely, unlike "data", which falls back to an
        // empty string.
        if(params != null) {
            bundle.putString("params" , params.toString());
        }
        TapTapMomentPlatform.showMomentDialog(bundle);
    }


    /**
     * 关闭动态弹窗，游戏可以自己调用该方法关闭
     */
    public static void closeMoment() {
        if (TapTapMomentPlatform.isShowing()) {
            BottomSheet.dismissWhenShow();
            TapTapMomentPlatform.closeMomentDialog();
        } else {
            // If the dialog is not showing yet, closing waits until TapTapMomentPlatform runs the
            // show callback.
            TapTapMomentPlatform.setMomentShowCallback(new Runnable() {
                @Override
                public void run() {
                    BottomSheet.dismissWhenShow();
                    TapTapMomentPlatform.closeMomentDialog();
                }
            });
        }
    }

    public static void closeMoment(String title, String content) {
        // An empty or null title or content falls back to built-in default text. Confirm sends
        // CLOSE_CONFIRM and then closes the dialog; cancel only sends CLOSE_CANCEL. The initSdk
        // receiver turns these into codes 50100 and 50000.
        final Alert alert = Alert.newInstance(TextUtils.isEmpty(title) ? "提示" : title, TextUtils.isEmpty(content) ? "匹配成功，进入游戏" : content, "确定", "取消", false, new Alert.ClickStub() {
            @Override
            public void onPositive() {
                super.onPositive();
                SimpleLocalBroadcastManager.getInstance().sendBroadcast(TAP_MOMENT_CLOSE_CONFIRM_ACTION);
                closeMoment();
            }

            @Override
            public void onNegative() {
                super.onNegative();
                SimpleLocalBroadcastManager.getInstance().sendBroadcast(TAP_MOMENT_CLOSE_CANCEL_ACTION);
            }
        });
        // There is no checkInit here, so initSdk must already have run for activityWeakReference
        // to be read. The alert waits for the dialog the same way closeMoment() does.
        if (TapTapMomentPlatform.isShowing()) {
            alert.show(activityWeakReference.get().getFragmentManager(), Alert.TAG);
        } else {
            TapTapMomentPlatform.setMomentShowCallback(new Runnable() {
                @Override
                public void run() {
                    alert.show(activityWeakReference.get().getFragmentManager(), Alert.TAG);
                }
            });
        }
    }

    /**
     * Throws "please init first" if initSdk never stored both the activity and clientId, and
     * "invalid activity setting" if the activity has since been collected.
     */
    private static void checkInit() {
        if (activityWeakReference == null || clientId == null) {
            throw new RuntimeException("please init first");
        }
        if (activityWeakReference.get() == null) {
            throw new RuntimeException("invalid activity setting");
        }
    }

    /**
     * code is one of the CALLBACK_CODE constants; dataStr is an empty string, a payload or an
     * error message.
     */
    public interface TapMomentCallback {
        void onCallback(int code, String dataStr);
    }

    /**
     * 获取SDK版本
     */
    public static String getSdkVersion() {
        // Returns the readable version name, not the numeric SDK_VERSION.
        return SDK_VERSION_NAME;
    }

}
