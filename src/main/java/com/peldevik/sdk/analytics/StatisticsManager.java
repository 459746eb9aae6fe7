/*
 * Static hub that owns the channel reporters and fans each SDK event out to them in list order.
 * init builds the list, initializes each reporter and restores a persisted flag recording that a
 * registration or first login was already reported. Purchases take a detour: an AsyncTask first
 * queries the server for the order, and onPurchase is dispatched only when the server confirms it.
 * A few calls reach a single reporter type through instanceof checks. init must run first; before
 * it the list is empty and appContext is null.
 */
package com.peldevik.sdk.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.common.util.PreferenceHelper;
import com.peldevik.sdk.login.helper.LoginApiClient;
import com.peldevik.sdk.login.message.UcDateReq;
import com.peldevik.sdk.login.message.UcDateResp;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK统计管理类，将事件分发给各三方统计上报
 */
public class StatisticsManager {

    private static final String CACHE_NAME = "statistics_cache";
    private static final String FIRST_LOGIN_FLAG_KEY = "firstloginInPackage";
    /**
     * Filled only by init, and each init call appends another full set, so init must run once or
     * every event is dispatched repeatedly.
     */
    private static List<ChannelReporter> reporters = new ArrayList<>();
    public static final String LOGIN_KEY = "login";
    /**
     * In-memory copy of the stored flag; once true, registerByLogin reports nothing more.
     */
    private static boolean firstLoginInPackage = false;
    private static Application appContext;

    /**
     * 初始化
     *
     * @param application
     */
    public static void init(Application application) {
        // Reporters are initialized in this order, and later events reach them in the same order;
        // each reporter decides for itself whether its SDK is usable.
        reporters.add(new GdtTracker());
        reporters.add(new GismReporter());
        reporters.add(new TurboReporter());
        reporters.add(new TouTiaoReporter());
        reporters.add(new BaiduTracker());
        for (ChannelReporter channelReporter : reporters) {
            channelReporter.init(application);
        }
        // Set after the reporters' init, and used here for preferences, the order query and the
        // channel lookup.
        appContext = application;


        //判断是否第一次登陆
        boolean isFirstLogin = PreferenceHelper.getBoolean(application, CACHE_NAME, FIRST_LOGIN_FLAG_KEY);
        firstLoginInPackage = isFirstLogin;
    }

    /**
     * 支付上报
     *
     * @param amount         金额
     * @param currentOrderId 支付订单
     * @param state          是否成功
     */
    public static void reportPurchase(boolean state, float amount, String currentOrderId) {
        // Asynchronous: reporters see the purchase only after the server lookup in UcDataTask,
        // possibly with a server-supplied amount.
        verifyAndReportPurchase(state, amount, currentOrderId);


    }

    /**
     * 退出统计
     */
    public static void exitAll() {

        for (ChannelReporter channelReporter : reporters) {
            channelReporter.exit();

        }
    }

    public static void dispatchResume(Activity context) {
        for (ChannelReporter channelReporter : reporters) {
            channelReporter.onResume(context);
        }
    }

    public static void dispatchPause(Activity context) {
        for (ChannelReporter channelReporter : reporters) {
            channelReporter.onPause(context);
        }
    }


    /**
     * Only the TurboReporter in the list receives this, as with vipLevelUp.
     */
    public static void passKeyGameCard() {
        for (ChannelReporter channelReporter : reporters) {
            if (channelReporter instanceof TurboReporter) {
                TurboReporter turboReporter = (TurboReporter) channelReporter;
                turboReporter.onPassKeyGameCard();
            }


        }

    }

    /**
     * vip等级提升
     *
     * @param vip
     */
    public static void vipLevelUp(int vip) {
        for (ChannelReporter channelReporter : reporters) {
            if (channelReporter instanceof TurboReporter) {
                TurboReporter turboReporter = (TurboReporter) channelReporter;
                turboReporter.onVipLevelUp(vip);
            }


        }
    }

    /**
     * 角色创建
     *
     * @param name
     */
    public static void createRoleAll(String name) {
        for (ChannelReporter channelReporter : reporters) {
            channelReporter.onCreateRole(name);
        }
    }


    /**
     * 角色等级提升
     *
     * @param level
     */
    public static void upgradeRoleAll(int level) {
        for (ChannelReporter channelReporter : reporters) {
            channelReporter.onUpgradeRole(level);
        }
    }

    /**
     * 安装日活
     */
    public static void startAll() {
        for (ChannelReporter channelReporter : reporters) {
            channelReporter.start();
        }
    }

    /**
     * 分发权限结果
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public static void dispatchPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded only to the BaiduTracker instance; no other reporter gets a permission
        // callback.
        for (ChannelReporter channelReporter : reporters) {
            if (channelReporter instanceof BaiduTracker) {
                BaiduTracker baiduTracker = (BaiduTracker) channelReporter;
                baiduTracker.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }


        }
    }


    /**
     * 校验并上报购买
     *
     * @param amount         购买的实际总金额
     * @param currentOrderId
     * @param state
     */
    private static void verifyAndReportPurchase(boolean state, float amount, String currentOrderId) {
        // From HONEYCOMB on, the task runs on the thread pool, so concurrent order lookups run in
        // parallel instead of queuing on the default serial executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new UcDataTask(state, amount, currentOrderId)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new UcDataTask(state, amount, currentOrderId)
                    .execute();
        }
    }

    /**
     * 注册上报
     */
    public static void reportRegister(final String loginType) {

        // Always dispatched with isFirst false; setting the flag afterwards suppresses a later
        // registerByLogin for the same stored data.
        for (ChannelReporter channelReporter : reporters) {
            channelReporter.onRegister(loginType, false);
        }
        PreferenceHelper.putBoolean(appContext, CACHE_NAME, FIRST_LOGIN_FLAG_KEY, true);
        firstLoginInPackage = true;


    }

    /**
     * 登陆上报
     */
    public static void registerByLogin(final String loginType) {
        Logger2.log("registerByLogin is  firstloginInPackage " + firstLoginInPackage);
        // A login is reported as a registration with isFirst true only while the flag is false, so
        // the first call dispatches and later calls do nothing.
        if (!firstLoginInPackage) {
            for (ChannelReporter channelReporter : reporters) {
                channelReporter.onRegister(loginType, true);
            }
            PreferenceHelper.putBoolean(appContext, CACHE_NAME, FIRST_LOGIN_FLAG_KEY, true);
            firstLoginInPackage = true;
        }

    }

    /**
     * 异步查询订单信息，查询成功后分发支付上报
     */
    static class UcDataTask extends AsyncTask<String, Void, UcDateResp> {

        /**
         * Captured on the calling thread and read back in onPostExecute, where amount may be
         * replaced by the server value.
         */
        boolean state;
        float amount;
        String orderId;

        public UcDataTask(boolean state, float amount, String orderId) {
            this.state = state;
            this.amount = amount;
            this.orderId = orderId;
        }

        @Override
        protected UcDateResp doInBackground(String... params) {
            return fetchUcData(params);
        }

        protected UcDateResp fetchUcData(String... params) {

            // An empty or null order id returns null without a network call; handleUcData then
            // only logs.
            if (TextUtils.isEmpty(orderId)) {
                return null;
            }
            UcDateReq ucDateReq = new UcDateReq(orderId);
            UcDateResp ucDateResp = LoginApiClient.getInstance(appContext).queryUcReport(ucDateReq);
            return ucDateResp;
        }

        @Override
        protected void onPostExecute(UcDateResp result) {
            // Runs on the main thread, so each reporter's onPurchase runs there too.
            handleUcData(result);
        }

        protected void handleUcData(UcDateResp ucDateResp) {
            if (ucDateResp != null) {
                Logger2.log("ucDateResp == " + ucDateResp.code);
                Logger2.log("state = " + state + "current amount = " + amount + "  money = " + (ucDateResp.status));
                // A non-zero status replaces the client amount: a client amount of 6.0 with status
                // 30 reports 30.0, while status 0 keeps 6.0.
                if (ucDateResp.status != 0) {
                    amount = ucDateResp.status;
                }

                // Only code 1 dispatches; any other code drops the purchase after the logs above.
                if (1 == ucDateResp.code) {
                    for (ChannelReporter channelReporter : reporters) {
                        channelReporter.onPurchase(state, amount, orderId);
                    }
                }

            } else {
                Logger2.log("ucDateResp is null ");
            }


        }
    }

    public static void flushSdkEvents() {

        // Calls setPrivacyStatusAgree on the BaiduTracker instance and on no other reporter.
        for (ChannelReporter channelReporter : reporters) {
            if (channelReporter instanceof BaiduTracker) {
                BaiduTracker baiduTracker = (BaiduTracker) channelReporter;
                baiduTracker.setPrivacyStatusAgree();
            }


        }
    }

    public static String getChannel() {


        // Returns the TouTiaoReporter's project id, a call that also stores the id in that
        // reporter's Point config; it returns "" when no TouTiaoReporter is listed, as before
        // init.
        for (ChannelReporter channelReporter : reporters) {
            if (channelReporter instanceof TouTiaoReporter) {
                TouTiaoReporter touTiaoReporter = (TouTiaoReporter) channelReporter;
                return touTiaoReporter.getProjectId(appContext);
            }
        }
        return "";

    }
}
