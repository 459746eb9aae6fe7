/*
 * Bundles three ids passed in by the caller with a device id looked up from AppUtil at
 * construction, and writes them out as the nested JSON object that DevBaseInfo sends.
 */
package com.peldevik.sdk.common.entity;

import android.content.Context;

import com.peldevik.sdk.common.util.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * oaid等信息
 */
public class IdentifierInfo implements JsonEntity {

    private String oaid = null;
    private String vaid = null;
    private String aaid = null;
    private String deviceId = null;

    public IdentifierInfo(Context context, String oaid, String vaid, String aaid) {
        this.oaid = oaid;
        this.vaid = vaid;
        this.aaid = aaid;
        deviceId = AppUtil.getDeviceId(context);
    }

    @Override
    public void parseJson(JSONObject jsonObject) {

    }

    @Override
    public JSONObject buildJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // The first three ids go under a, b and c only when non-empty, so absent ids leave no
            // key. The device id goes under d on every call, though JSONObject.put drops it if it
            // is null. Any JSONException yields null.
            if (oaid != null && oaid.length() > 0) {
                jsonObject.put("a", oaid);
            }
            if (vaid != null && vaid.length() > 0) {
                jsonObject.put("b", vaid);
            }
            if (aaid != null && aaid.length() > 0) {
                jsonObject.put("c", aaid);
            }
            jsonObject.put("d", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    @Override
    public String getShortName() {
        return null;
    }

    @Override
    public String toString() {
        // Lists only the three passed-in ids, one per line; the device id is left out.
        StringBuilder sb = new StringBuilder();
        sb.append("OAID: ").append(oaid).append("\n");
        sb.append("VAID: ").append(vaid).append("\n");
        sb.append("AAID: ").append(aaid).append("\n");
        return sb.toString();
    }
}
