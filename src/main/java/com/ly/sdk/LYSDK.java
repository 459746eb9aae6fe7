/*
 * Process-wide singleton that links the game to its plugins. The Application hooks keep the
 * Application and load the assets config into SDKParams. init then records the game Activity and
 * initialises LYUser, LYPay and LYAd, which can build plugins by class name through createPlugin.
 * Activity lifecycle calls fan out to the registered IActivityCallback objects, and plugin results
 * flow back through the onXxx result methods to the single ILYSDKListener. Login and account
 * switch also start a background auth. Its result is applied on the main thread only if no newer
 * login, switch or logout happened in the meantime.
 */
package com.ly.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ly.sdk.analytics.AnalyticsUtil;
import com.ly.sdk.log.Log;
import com.ly.sdk.plugin.LYAd;
import com.ly.sdk.plugin.LYPay;
import com.ly.sdk.plugin.LYUser;
import com.ly.sdk.verify.LRealNameInfo;
import com.ly.sdk.verify.LYProxy;
import com.ly.sdk.verify.UToken;

import java.util.ArrayList;
import java.util.List;

/**
 * LYSDK入口：接收 Application 与游戏 Activity 的生命周期，读取 assets 配置，按配置创建用户、支付、广告插件，
 * 把结果交给游戏的 ILYSDKListener。
 * <p>
 * 游戏调用顺序：Application 继承 LYApplication；主 Activity 中 setSDKListener、init(activity)，并在各生命周期
 * 调用对应的 onXxx；之后经 LYUser、LYPay、LYAd 使用各功能。
 */
public class LYSDK {
    private static final String TAG = "LYSDK";
    /** assets 配置文件 */
    public static final String CONFIG_FILE = "ly_developer_config.properties";

    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static LYSDK instance;

    /**
     * loadSDKParams reads assets through this field, so it must be set before the config is first
     * loaded.
     */
    private Application application;
    /**
     * Set by init. createPlugin passes it to each plugin constructor, so a plugin built before
     * init receives null.
     */
    private Activity context;
    /**
     * Holds an empty map when the config file is absent, because SDKParams turns a null map into
     * an empty one.
     */
    private SDKParams sdkParams;
    private ILYSDKListener listener;
    private UToken uToken;
    /**
     * Generation counter for auth requests. Each auth takes the next value, and its result is
     * applied only if the counter still holds that value, so a newer auth or a logout voids older
     * pending ones.
     */
    private volatile int authSeq;
    /**
     * Dispatch follows registration order; setActivityCallback rejects duplicates.
     */
    private final List<IActivityCallback> activityCallbacks = new ArrayList<IActivityCallback>();
    /**
     * Bound to the main looper whichever thread creates the singleton, so posted work runs on the
     * UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private LYSDK() {
    }

    public static synchronized LYSDK getInstance() {
        if (instance == null) {
            instance = new LYSDK();
        }
        return instance;
    }

    // ---- Application ----

    public void onAppAttachBaseContext(Application app, Context base) {
        this.application = app;
    }

    public void onAppCreate(Application app) {
        this.application = app;
        // Loads unconditionally, so it replaces any params that getSDKParams loaded lazily before
        // this point.
        loadSDKParams();
        AnalyticsUtil.initAnalytics(app);
    }

    public void onAppConfigurationChanged(Application app, Configuration newConfig) {
        Log.d(TAG, "onAppConfigurationChanged " + newConfig);
    }

    public void onTerminate() {
        Log.d(TAG, "onTerminate");
    }

    // ---- 初始化与插件 ----

    public void setSDKListener(ILYSDKListener listener) {
        this.listener = listener;
    }

    /**
     * 在游戏主 Activity 的 onCreate 中调用：创建用户、支付、广告插件（用户插件创建时即初始化渠道并弹出隐私协议）
     */
    public void init(Activity activity) {
        this.context = activity;
        // Fallback for when onAppCreate has not loaded the config yet.
        if (sdkParams == null) {
            loadSDKParams();
        }
        // context is stored first, so any plugin built through createPlugin during these init
        // calls receives this Activity. User, pay and ad are initialised in that order.
        LYUser.getInstance().init();
        LYPay.getInstance().init();
        LYAd.getInstance().init();
    }

    private void loadSDKParams() {
        sdkParams = new SDKParams(SDKTools.getAssetPropConfig(application, CONFIG_FILE));
    }

    /**
     * 按 assets 配置中 key 给出的类名创建插件（构造参数为当前 Activity）；未配置返回 null
     */
    public Object createPlugin(String key) {
        String className = getSDKParams().getString(key);
        // A missing key (null) and an empty value both mean "no plugin", and the caller receives
        // null.
        if (TextUtils.isEmpty(className)) {
            Log.i(TAG, "no plugin configured for " + key);
            return null;
        }
        try {
            // Needs a public constructor that takes exactly an Activity. A missing class, a
            // missing constructor or a constructor that throws all land in the catch.
            return Class.forName(className).getConstructor(Activity.class).newInstance(context);
        } catch (Exception e) {
            // The failure is rethrown unchecked with its cause attached, so a misconfigured class
            // stops the caller instead of yielding null.
            throw new IllegalStateException("cannot create plugin " + className, e);
        }
    }

    public void setActivityCallback(IActivityCallback callback) {
        // contains compares with equals, so registering the same object twice keeps one entry and
        // that callback runs once per event.
        if (!activityCallbacks.contains(callback)) {
            activityCallbacks.add(callback);
        }
    }

    // ---- 游戏 Activity 生命周期 ----

    public void onStart() {
        // Each forwarding method below walks the list in registration order on the caller's
        // thread. A callback that throws stops the rest.
        for (IActivityCallback c : activityCallbacks) {
            c.onStart();
        }
    }

    public void onRestart() {
        for (IActivityCallback c : activityCallbacks) {
            c.onRestart();
        }
    }

    public void onResume() {
        for (IActivityCallback c : activityCallbacks) {
            c.onResume();
        }
    }

    public void onPause() {
        for (IActivityCallback c : activityCallbacks) {
            c.onPause();
        }
    }

    public void onStop() {
        for (IActivityCallback c : activityCallbacks) {
            c.onStop();
        }
    }

    public void onDestroy() {
        for (IActivityCallback c : activityCallbacks) {
            c.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        for (IActivityCallback c : activityCallbacks) {
            c.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IActivityCallback c : activityCallbacks) {
            c.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (IActivityCallback c : activityCallbacks) {
            c.onConfigurationChanged(newConfig);
        }
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        for (IActivityCallback c : activityCallbacks) {
            c.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    public void onBackPressed() {
        for (IActivityCallback c : activityCallbacks) {
            c.onBackPressed();
        }
    }

    // ---- 插件结果，交给游戏 ----

    public void onResult(int code, String msg) {
        Log.d(TAG, "onResult code=" + code + " msg=" + msg);
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    /**
     * 渠道登录成功：交给游戏，再到 LYSDK 服务器认证，结果经 onAuthResult 给出
     */
    public void onLoginResult(String result) {
        Log.d(TAG, "onLoginResult " + result);
        if (listener != null) {
            listener.onLoginResult(result);
        }
        // auth runs even with no listener set, so uToken is still filled.
        auth(result);
    }

    public void onSwitchAccount(String result) {
        Log.d(TAG, "onSwitchAccount " + result);
        // Cleared before re-auth, so getUToken returns null until the new account's auth result is
        // applied.
        uToken = null;
        if (listener != null) {
            listener.onSwitchAccount(result);
        }
        auth(result);
    }

    private void auth(final String extension) {
        // Claims a new generation. For example, login takes 1 and a switch before it finishes
        // takes 2; when result 1 arrives, 1 != 2, so it is dropped.
        final int seq = ++authSeq;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The auth call runs on this new thread. The result is then handed to the main
                // thread, where uToken and the listener are touched.
                final UToken token = LYProxy.auth(extension);
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (seq != authSeq) {
                            return;
                        }
                        // Stored even when null, which the ILYSDKListener contract treats as a
                        // failed auth.
                        uToken = token;
                        Log.d(TAG, "onAuthResult " + token);
                        if (listener != null) {
                            listener.onAuthResult(token);
                        }
                    }
                });
            }
        }).start();
    }

    public void onLogout() {
        // Bumping the generation makes any auth still in flight discard its result, so a late
        // response cannot restore a token after logout.
        authSeq++;
        uToken = null;
        if (listener != null) {
            listener.onLogout();
        }
    }

    /**
     * 36 确认退出，37 取消退出，经 onResult 给出
     */
    public void onExit(int code) {
        // Only 36 counts as confirmed; 37 or any other code is reported as "exit canceled".
        onResult(code, code == 36 ? "exit" : "exit canceled");
    }

    public void onRealNameResult(LRealNameInfo info) {
        if (listener != null) {
            listener.onRealNameResult(info);
        }
    }

    public void onRealNameRegister(int type) {
        if (listener != null) {
            listener.onRealNameRegister(type);
        }
    }

    // ---- 访问 ----

    public SDKParams getSDKParams() {
        if (sdkParams == null) {
            loadSDKParams();
        }
        return sdkParams;
    }

    public Activity getContext() {
        return context;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * 登录认证后的令牌；未登录为 null
     */
    public UToken getUToken() {
        return uToken;
    }

    public String getOaidJsonParams() {
        return LYUser.getInstance().getOAIDParams();
    }

    /** 渠道号（配置 LY_Channel） */
    public int getCurrChannel() {
        // getInt yields 0 when the key is absent or not an integer; the same holds for getAppID.
        return getSDKParams().getInt("LY_Channel");
    }

    /** 配置 LY_APPID */
    public int getAppID() {
        return getSDKParams().getInt("LY_APPID");
    }

    /** 配置 LY_APPKEY */
    public String getAppKey() {
        return getSDKParams().getString("LY_APPKEY");
    }

    public void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs synchronously before this returns. Otherwise it is
        // queued and runs later, in post order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
