/*
 * Implements IPay by listing only "pay" as supported and forwarding the pay data to the
 * CSSuperSDKSDK singleton; the constructor keeps nothing from the Activity it receives.
 */
package com.soldetix.supersdk;

import android.app.Activity;

import com.ly.sdk.IPay;
import com.ly.sdk.PayParams;
import com.ly.sdk.utils.Arrays;

/**
 * Thin pay adapter; the call is forwarded to the CSSuperSDKSDK singleton.
 */
public class CSSuperSDKPay implements IPay {

    private String[] supportedMethods = {"pay"};

    public CSSuperSDKPay(Activity context) {
    }

    @Override
    public boolean isSupportMethod(String method) {
        return Arrays.contain(supportedMethods, method);
    }

    @Override
    public void pay(PayParams data) {
        CSSuperSDKSDK.getInstance().pay(data);
    }
}
