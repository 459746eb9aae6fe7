/*
 * Pulls a QR code string from key "a" of the nested object stored under "QrCodeLoginRsp" in a
 * reply envelope; buildJson returns null.
 */
package com.peldevik.sdk.login.model;

import com.peldevik.sdk.common.entity.JsonEntity;

import org.json.JSONObject;

public class QrCodeLoginRsp implements JsonEntity {
    private final String shortName = "QrCodeLoginRsp";
    private final String qrCodeKey = "a";

    public String qrCode = "";

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public void parseJson(JSONObject myJason) {
        if (myJason != null) {
            // An absent nested object keeps qrCode as it was; a nested object without "a" sets it
            // to "".
            JSONObject subJson = (JSONObject) myJason.opt(getShortName());
            if (subJson != null) {
                qrCode = subJson.optString(qrCodeKey, "");
            }
        }
    }

    @Override
    public String getShortName() {
        return shortName;
    }

}
