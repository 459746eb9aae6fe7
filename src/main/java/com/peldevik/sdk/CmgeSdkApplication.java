/*
 * Application subclass that prepares the SDK when the process starts. attachBaseContext
 * initializes IdentifierCache with the base context. onCreate then publishes the instance in the
 * static application field. Inside one try block, it configures the analytics Point library with a
 * PointDataProxy, initializes IdentifierCache again with the Application itself, starts
 * StatisticsManager and probes for an optional trade SDK class. The proxy answers each query from
 * the Context it is handed at that moment, so device, network and session values are read when
 * asked rather than captured at startup.
 */
package com.peldevik.sdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.peldevik.sdk.analytics.StatisticsManager;
import com.peldevik.sdk.common.entity.GameLoginResult;
import com.peldevik.sdk.common.entity.SdkExtPrefs;
import com.peldevik.sdk.common.entity.SessionPrefs;
import com.peldevik.sdk.common.util.AppUtil;
import com.peldevik.sdk.common.util.IdentifierCache;
import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.common.util.NetworkUtil;
import com.peldevik.sdk.common.util.PreferenceHelper;
import com.peldevik.sdk.login.helper.LoginApiClient;
import com.peldevik.sdk.login.message.GameLoginEntity;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.PointDataProxy;
import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;

import java.util.HashMap;

public class CmgeSdkApplication extends Application {

    /**
     * Null until onCreate runs, and assigned there before any setup step, so it is set even when a
     * later step throws.
     */
    public static Application application;

    private void reportFirstStart(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                //判断是否第一次启动
                Boolean normalStart = (PreferenceHelper.getBoolean(CmgeSdkApplication.this, "cmge_sdk_local_config", "normalStart"));
                if (!normalStart){
                    // 调用游戏登录接口
                    GameLoginEntity loginEntity = new GameLoginEntity(false);
                    GameLoginResult loginResult = LoginApiClient.getInstance(getApplicationContext()).gameLogin(loginEntity);
                    Log.i("cmge_sdk", "gameLoginResult " + loginResult.code + loginResult.message);
                    if (loginResult.code == 0){
                        // 保存记录，下次不再请求登录
                        PreferenceHelper.putBoolean(CmgeSdkApplication.this, "cmge_sdk_local_config", "normalStart", true);
                        Log.i("cmge_sdk", "first start app");
                    }
                    //上报用户激活事件
                    Point.doPoint(getApplicationContext(), new ActionData(
                            CmgeSdkManager.TYPE_ACTIVATION, 200));
                }
            }
        }).start();
    }

    private void initAnalytics(){

        // The map holds a single entry, type_sdk mapped to GP, and is handed to Point.setParams
        // before Point.init is called.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type_sdk", "GP");
        Point.setParams(params);

        // Besides this Application and SdkExtPrefs.extraCode, init receives a fixed string
        // constant and an anonymous proxy whose methods each compute their value on every call
        // instead of caching it.
        Point.init(this, SdkExtPrefs.extraCode, "20220106100542", new PointDataProxy(){

            @Override
            public String getCurrentImei(Context context) {
                return AppUtil.getImei(context);
            }

            @Override
            public String getFirstUUID(Context context) {
                return AppUtil.getFirstUuid(context);
            }

            @Override
            public int getUserId(Context context){
                // The user id given to the analytics library is the int from
                // SessionPrefs.getSessionFieldC, while getUserAccount below hands over the session
                // token, so both follow whatever session is stored at call time.
                return SessionPrefs.getSessionFieldC(context);
            }

            @Override
            public String getIMSI(Context context){
                return AppUtil.getImsi(context);
            }

            // 获取网络连接方式
            @Override
            public String getNetworkTypeName(Context context){
               return NetworkUtil.getNetworkType(context);
            }

            @Override
            public String getPhoneMod(Context context) {  return AppUtil.getPhoneModel(context); }

            @Override
            public String getUserAccount(Context context) { return SessionPrefs.getSessionToken(context); }

            @Override
            public String getWebViewUA(Context context) { return AppUtil.getWebViewUserAgent(context); }

        });
    }

    /**
     * 检测淘宝sdk的兼容
     */
    private void checkTaobaoSdk() {
        try {
            // Only whether the class loads matters here; a missing class is logged and not
            // rethrown, so onCreate carries on past this step.
            Class<?> taobaoClass = Class.forName("com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback");
        } catch (ClassNotFoundException e) {
            Logger2.log("taobao unsupport");
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate and uses the base context; onCreate calls IdentifierCache.init a
        // second time with the Application.
        IdentifierCache.init(base);
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        // One try block covers all steps, so if one throws, the steps after it are skipped and the
        // exception is logged. Keep initAnalytics first if the later steps rely on it.
        try {
            initAnalytics();
            IdentifierCache.init(this);
            StatisticsManager.init(this);
            StatisticsManager.startAll();
            // 检测淘宝sdk的兼容
           checkTaobaoSdk();
        }catch (Exception expr){
            Log.e("cmge_sdk", "application start-up step failed", expr);
        }
    }

}
