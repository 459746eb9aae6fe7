/*
 * Holds one channel's credentials and builds ThirdPartyEventData objects for Point from them.
 * buildEventData passes every credential to the constructor, while buildPurchaseEventData creates
 * the record from order id and amount and then attaches the credentials with setAppInfo. The
 * setters change the values that later builds use.
 */
package com.peldevik.sdk.analytics;

import android.content.Context;

import com.tormerel.jtlyanalytics.plugin.point.entity.ThirdPartyEventData;

public class ThirdPartyConfig {
    private Context context;
    private String appKey1;
    private String appKey2;
    private String appSecret;
    private String actionSetId;

    public ThirdPartyConfig(Context context, String actionSetId, String appKey1, String appKey2, String appSecret) {
        this.context = context;
        this.actionSetId = actionSetId;
        this.appKey1 = appKey1;
        this.appSecret = appSecret;
        this.appKey2 = appKey2;
    }

    public ThirdPartyEventData buildEventData(int thirdType, int eventType) {
        // The final constructor argument is always null here.
        return new ThirdPartyEventData(context, thirdType, eventType, actionSetId, appKey1, appKey2, appSecret, null);
    }

    public ThirdPartyEventData buildPurchaseEventData(int thirdType, int eventType, String currentOrderId, int amount) {
        // The amount goes through as given; the trackers pass integer hundredths of the purchase
        // price.
        ThirdPartyEventData data = new ThirdPartyEventData(context, thirdType, eventType, currentOrderId, amount, null);
        data.setAppInfo(actionSetId, appKey1, appKey2, appSecret);
        return data;
    }

    public void setActionSetId(String actionSetId) {
        this.actionSetId = actionSetId;
    }

    public void setAppKey2(String appKey2) {
        this.appKey2 = appKey2;
    }
}
