/*
 * Process-wide singleton that starts every body from RequestBuilder's session object and appends
 * entities to it; each public buildX method only chooses which entities go in. The Context passed
 * to the first getInstance call is the one kept, and contexts passed later are ignored.
 */
package com.peldevik.sdk.login.helper;

import android.content.Context;

import com.peldevik.sdk.common.entity.JsonEntity;
import com.peldevik.sdk.login.message.QrCodeLoginEntity;
import com.peldevik.sdk.pay.common.entity.ChargeRequest;
import com.peldevik.sdk.pay.common.entity.ChargeResult;
import com.peldevik.sdk.pay.common.entity.ChargeStyle;
import com.peldevik.sdk.pay.common.entity.PayOrder;
import com.peldevik.sdk.pay.common.entity.TelecomPayInfo2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON bodies for the pay and QR-code requests: the session body of RequestBuilder
 * plus each non-null entity under its short name. A JSONException is printed, not thrown.
 */
public class PayRequestBuilder {

    /**
     * Created lazily under the class lock in getInstance and never reset.
     */
    private static PayRequestBuilder instance = null;
    private final Context context;

    private PayRequestBuilder(Context context) {
        this.context = context;
    }

    public static synchronized PayRequestBuilder getInstance(Context context) {
        if (instance == null) {
            instance = new PayRequestBuilder(context);
        }
        return instance;
    }

    /**
     * Entities are put in argument order, so a later entity with the same short name replaces an
     * earlier one. Null entities are skipped, so callers can pass optional parts as null. A
     * JSONException ends the loop, and the object is returned with only the entities added so far.
     */
    private JSONObject build(JsonEntity... entities) {
        JSONObject json = RequestBuilder.getInstance(context).buildSessionSafe();
        try {
            for (JsonEntity entity : entities) {
                if (entity != null) {
                    json.put(entity.getShortName(), entity.buildJson());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public JSONObject buildYysCharge(PayOrder payOrder, TelecomPayInfo2 telecomPayInfo) {
        return build(payOrder, telecomPayInfo);
    }

    public JSONObject buildQrCode(QrCodeLoginEntity qrCodeLoginEntity) {
        return build(qrCodeLoginEntity);
    }

    public JSONObject buildPayList(ChargeStyle chargeStyle) {
        return build(chargeStyle);
    }

    public JSONObject buildChargeOrder(PayOrder payOrder) {
        return build(payOrder);
    }

    public JSONObject buildChargeOrderWithExtra(PayOrder payOrder, ChargeRequest chargeRequest) {
        return build(payOrder, chargeRequest);
    }

    /**
     * Order, result and telecom info share one body; any of them may be null and is then left out.
     */
    public JSONObject buildReturnChargeResult(PayOrder payOrder, ChargeResult chargeResult,
            TelecomPayInfo2 telecomPayInfo) {
        return build(payOrder, chargeResult, telecomPayInfo);
    }

    /**
     * Same body as buildChargeOrder.
     */
    public JSONObject buildWeixinCharge(PayOrder payOrder) {
        return buildChargeOrder(payOrder);
    }
}
