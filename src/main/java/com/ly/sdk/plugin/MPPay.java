/*
 * Places a pre-order with a remote order server, then passes the returned order id into the
 * payment flow. mpPay starts a background task whose doInBackground calls getMpOrder, which posts
 * the purchase fields to the "pay/order/pre" path and turns the JSON reply into an MpResult
 * through parseMPOrderResult. Back on the UI thread, onPostExecute does one of two things: it
 * reports failure through LYSDK.onResult with code 11, or it builds PayParams from the caller's
 * MPPayParams plus the server's orderId and calls LYPay.pay. Errors in the request or in parsing
 * surface only as a null result, so each failure ends in the same onResult callback.
 */
package com.ly.sdk.plugin;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.ly.sdk.LYSDK;
import com.ly.sdk.MPPayParams;
import com.ly.sdk.PayParams;
import com.ly.sdk.log.Log;
import com.ly.sdk.utils.LYHttpUtils;
import com.ly.sdk.verify.MpResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MPPay {
    private static MPPay instance;
    /**
     * Used when the caller passes an empty baseUrl; the trailing slash lets the relative path be
     * appended directly.
     */
    private final String MPSERVER_URL = "https://mp.example/";

    private MPPay() {
    }

    /**
     * Creates the shared instance on the first call.
     */
    public static MPPay getInstance() {
        if (instance == null) {
            instance = new MPPay();
        }
        return instance;
    }

    /**
     * Returns at once; the outcome arrives later through LYSDK.onResult on failure or through
     * LYPay.pay on success.
     */
    public void mpPay(MPPayParams params, String baseUrl) {
        Log.i("LYSDK", "CP：" + params.toString());
        Log.i("LYSDK", "CP BaseUrl：" + baseUrl);
        GetMPOrderTask getOrderTask = new GetMPOrderTask(params, baseUrl);
        //兼容 api 11 以上平台
        if (Build.VERSION.SDK_INT >= 11) {
            // From API 11 on, plain execute runs tasks one at a time on a serial executor, so the
            // thread pool is chosen to keep this request from waiting behind other tasks.
            getOrderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            getOrderTask.execute();
        }
    }

    /**
     * 从中台服务器获取订单
     */
    private MpResult getMpOrder(MPPayParams params, String baseUrl) {
        MpResult result = null;
        try {
            // Only these eleven fields are posted; coin count, description, role level, vip and
            // notify URL are used later when building PayParams.
            Map<String, Object> postParams = new HashMap<String, Object>();
            postParams.put("cpExtendParam", params.getCpExtendParam());
            postParams.put("gameUid", params.getGameUid());
            postParams.put("money", params.getMoney());
            postParams.put("propId", params.getPropId());
            postParams.put("propName", params.getPropName());
            postParams.put("roleId", params.getRoleId());
            postParams.put("roleName", params.getRoleName());
            postParams.put("sdkAccountId", params.getSdkAccountId());
            postParams.put("feepointId", params.getFeepointId());
            postParams.put("serverId", params.getServerId());
            postParams.put("serverName", params.getServerName());
            Log.i("LYSDK", "下单参数：" + params.toString());

            // A null or empty baseUrl falls back to the default, so "" gives MPSERVER_URL +
            // "pay/order/pre".
            if (TextUtils.isEmpty(baseUrl)) {
                baseUrl = MPSERVER_URL;
            }
            Log.i("LYSDK","getMpOrder baseUrl=="+baseUrl);
            String res = LYHttpUtils.httpUPost(baseUrl + "pay/order/pre", postParams);
            Log.d("LYSDK", "The mp order result is " + res);
            // A thrown request error or a failed parse leaves result null, which the task treats
            // as a failed order.
            result = parseMPOrderResult(res);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * 解析从中台生成的订单结果
     */
    private MpResult parseMPOrderResult(String result) {
        MpResult res = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            // optInt returns 0 for a missing "code", which is not 200 and so counts as failure;
            // "data" is kept as text even when it is a nested object, and is parsed again later.
            res = new MpResult(
                    jsonObject.optInt("code"),
                    jsonObject.optString("data"),
                    jsonObject.optString("msg")
            );
        } catch (Exception e) {
            e.printStackTrace();
            res = null;
        }
        return res;
    }

    private class GetMPOrderTask extends AsyncTask<Void, Void, MpResult> {
        private MPPayParams data;
        private String baseUrl;

        public GetMPOrderTask(MPPayParams data, String baseUrl) {
            this.data = data;
            this.baseUrl = baseUrl;
        }

        @Override
        protected MpResult doInBackground(Void... voids) {
            Log.d("LYSDK", "get order id from mp server");
            // Runs on a worker thread, so the blocking HTTP call stays off the UI thread.
            MpResult result = getMpOrder(data, baseUrl);
            return result;
        }

        @Override
        protected void onPostExecute(MpResult mpResult) {
            if (mpResult == null) {
                LYSDK.getInstance().onResult(11, "mp get order failed");
                Log.e("LYSDK", "中台下单失败");
            } else if (200 == mpResult.getCode()) {
                try {
                    // A "data" value that is not a JSON object throws here and is reported by the
                    // catch below.
                    JSONObject j = new JSONObject(mpResult.getData());
                    MpResult.OrderData gameOrder = new MpResult.OrderData(j.optString("orderId"));

                    if (TextUtils.isEmpty(gameOrder.getOrderId())) {
                        Log.e("LYSDK", "MP Server back orderId is null");
                        LYSDK.getInstance().onResult(11, "mp get order failed");
                    } else {
                        PayParams payParams = new PayParams();

                        // The buy count is fixed at 1, the server's order id travels as the
                        // extension, and feepointId becomes the product id as a string.
                        payParams.setBuyNum(1);
                        payParams.setCoinNum(data.getCoinNum());
                        payParams.setExtension(gameOrder.getOrderId());
                        payParams.setPrice(data.getMoney());
                        payParams.setProductId(String.valueOf(data.getFeepointId()));
                        payParams.setProductName(data.getPropName());
                        payParams.setProductDesc(data.getProductDesc());
                        payParams.setRoleId(data.getRoleId());
                        payParams.setRoleLevel(data.getRoleLevel());
                        payParams.setRoleName(data.getRoleName());
                        payParams.setServerId(data.getServerId());
                        payParams.setServerName(data.getServerName());
                        payParams.setVip(data.getVip());
                        payParams.setPayNotifyUrl(data.getPayNotifyUrl());

                        Log.i("LYSDK", "中台下单成功，开始进行融合下单");
                        LYPay.getInstance().pay(payParams);
                    }
                } catch (Exception e) {
                    // This catch also receives any exception thrown by LYPay.pay.
                    LYSDK.getInstance().onResult(11, "mp get order to pay failed");
                }
            } else {
                // Covers every code other than 200, including the 0 from a missing code field.
                LYSDK.getInstance().onResult(11, "mp get order failed");
                Log.e("LYSDK", "中台下单失败: code=" + mpResult.getCode() + " ,msg= " + mpResult.getMsg());
            }
        }

    }
}
