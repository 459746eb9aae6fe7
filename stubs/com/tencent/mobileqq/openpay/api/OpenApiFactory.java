/*
 * Stand-in for com.tencent.mobileqq.openpay.api.OpenApiFactory (QQ wallet open pay SDK), which no
 * registry serves. There is no QQ wallet here: execApi answers every pay request as not paid, through
 * the listener last given to handleIntent, by handing it a response intent on the main thread.
 * Test code may set ANSWER_PAID to get a paid answer instead.
 */
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mobileqq.openpay.data.base.BaseApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

import java.util.HashMap;
import java.util.Map;

public class OpenApiFactory {

    /** For tests only: when true the stand-in answers paid. */
    public static boolean ANSWER_PAID = false;

    static final String EXTRA_API = "openpay_api_name";
    static final String EXTRA_RET_CODE = "openpay_ret_code";
    static final String EXTRA_RET_MSG = "openpay_ret_msg";
    static final String EXTRA_SERIAL = "openpay_serial";

    private static final Map<String, IOpenApi> apis = new HashMap<String, IOpenApi>();

    public static synchronized IOpenApi getInstance(Context context, String appId) {
        IOpenApi api = apis.get(appId);
        if (api == null) {
            api = new StandInApi();
            apis.put(appId, api);
        }
        return api;
    }

    private static class StandInApi implements IOpenApi {
        private IOpenApiListener listener;

        @Override
        public boolean handleIntent(Intent intent, IOpenApiListener l) {
            if (l != null) {
                listener = l;
            }
            if (intent == null || !intent.hasExtra(EXTRA_RET_CODE) || listener == null) {
                return false;
            }
            PayResponse response = new PayResponse();
            response.apiName = intent.getStringExtra(EXTRA_API);
            response.retCode = intent.getIntExtra(EXTRA_RET_CODE, -1);
            response.retMsg = intent.getStringExtra(EXTRA_RET_MSG);
            response.serialNumber = intent.getStringExtra(EXTRA_SERIAL);
            listener.onOpenResponse(response);
            return true;
        }

        @Override
        public boolean isMobileQQInstalled() {
            return true;
        }

        @Override
        public boolean isMobileQQSupportApi(String apiName) {
            return "pay".equals(apiName);
        }

        @Override
        public boolean execApi(BaseApi api) {
            if (api == null || !api.checkParams()) {
                return false;
            }
            final Intent intent = new Intent();
            intent.putExtra(EXTRA_API, "pay");
            intent.putExtra(EXTRA_RET_CODE, ANSWER_PAID ? 0 : -1);
            intent.putExtra(EXTRA_RET_MSG, ANSWER_PAID ? "paid" : "not paid");
            intent.putExtra(EXTRA_SERIAL, api.serialNumber);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    handleIntent(intent, null);
                }
            });
            return true;
        }
    }
}
