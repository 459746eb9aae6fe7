/*
 * Runs a payment in two steps. First, pay checks that the LY_PAY_PLUGIN plugin exists and supports
 * pay. Then GetOrderTask fetches an order ID from the server on AsyncTask's thread pool and, back
 * on the main thread, stores it in the PayParams and hands them to the plugin. If init has not
 * run, pay reports failure code 11 immediately.
 */
package com.ly.sdk.plugin;

import android.os.AsyncTask;

import com.ly.sdk.IPay;
import com.ly.sdk.LYSDK;
import com.ly.sdk.PayParams;
import com.ly.sdk.log.Log;
import com.ly.sdk.verify.LYProxy;

/**
 * 支付：先向 LYSDK 服务器下单取 orderID，再交给配置 LY_PAY_PLUGIN 的插件。结果经 onResult（10 成功，11 失败）。
 */
public class LYPay {
    private static LYPay instance;

    private IPay payPlugin;

    private LYPay() {
    }

    public static LYPay getInstance() {
        if (instance == null) {
            instance = new LYPay();
        }
        return instance;
    }

    public void init() {
        payPlugin = (IPay) LYSDK.getInstance().createPlugin("LY_PAY_PLUGIN");
    }

    public void pay(PayParams data) {
        if (payPlugin == null || !payPlugin.isSupportMethod("pay")) {
            LYSDK.getInstance().onResult(11, "pay not supported");
            return;
        }
        // THREAD_POOL_EXECUTOR lets the order request run alongside other AsyncTasks instead of
        // queuing behind them on the default serial executor.
        new GetOrderTask(data).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class GetOrderTask extends AsyncTask<Void, Void, String> {
        private final PayParams data;

        GetOrderTask(PayParams data) {
            this.data = data;
        }

        @Override
        protected String doInBackground(Void... voids) {
            return LYProxy.getOrderID(LYSDK.getInstance().getUToken(), data);
        }

        @Override
        protected void onPostExecute(String orderID) {
            // getOrderID returns null for network, server-state or missing-orderID failures alike,
            // so all of them collapse into the same code 11 result.
            if (orderID == null) {
                Log.e("LYSDK", "get orderID failed");
                LYSDK.getInstance().onResult(11, "get order failed");
                return;
            }
            // The PayParams object the caller passed in is mutated here before the plugin sees it.
            data.setOrderID(orderID);
            payPlugin.pay(data);
        }
    }
}
