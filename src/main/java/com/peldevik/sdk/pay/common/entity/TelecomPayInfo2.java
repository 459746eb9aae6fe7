/*
 * Holds one telecom payment item and converts it to and from a JSON object keyed by single
 * letters, so buildJson and parseJson round-trip the same six fields. Values missing on parse fall
 * back to the same defaults the fields start with.
 */
package com.peldevik.sdk.pay.common.entity;

import com.peldevik.sdk.common.entity.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class TelecomPayInfo2 implements JsonEntity {
    private final String keyPropsId = "a";
    private final String keyPropsName = "b";
    private final String keyPayCode = "c";
    private final String keySupportQuota = "d";
    private final String keyMoney = "e";
    private final String keyTransId = "f";

    public String propsId = "";
    public String propsName = "";
    public String payCode = "";
    /**
     * Integer.MIN_VALUE marks a quota that was never set or was absent from the parsed JSON, and
     * parseJson uses the same sentinel.
     */
    public int supportQuota = Integer.MIN_VALUE;
    public double money = 0;
    public String transId = "";

    @Override
    public JSONObject buildJson() {
        JSONObject result = null;
        try {
            result = new JSONObject();
            result.put(keyPropsId, propsId);
            result.put(keyPropsName, propsName);
            result.put(keyPayCode, payCode);
            result.put(keySupportQuota, supportQuota);
            result.put(keyMoney, money);
            result.put(keyTransId, transId);
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    @Override
    public String getShortName() {
        return "TelecomPay";
    }

    @Override
    public void parseJson(JSONObject source) {
        // A null source leaves every field unchanged.
        if (source != null) {
            propsId = source.optString(keyPropsId, "");
            propsName = source.optString(keyPropsName, "");
            payCode = source.optString(keyPayCode, "");
            supportQuota = source.optInt(keySupportQuota, Integer.MIN_VALUE);
            money = source.optDouble(keyMoney, 0d);
            transId = source.optString(keyTransId, "");
        }
    }

    @Override
    public String toString() {
        return "propsId=" + propsId + ",propsName=" + propsName + ",payCode=" + payCode + ",supportQuota=" + supportQuota + ",money=" + money + ",transId=" + transId + "\n";
    }
}
