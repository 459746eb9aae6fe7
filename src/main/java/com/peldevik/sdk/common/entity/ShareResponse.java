/*
 * Parses the "ShareResp" object of a response into four string values read from keys "a" to "d",
 * which the getters expose.
 */
package com.peldevik.sdk.common.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareResponse implements JsonEntity {
    public static final String keyShareA = "a";
    public static final String keyShareB = "b";
    public static final String keyShareC = "c";
    public static final String keyShareD = "d";

    private final String respName = "ShareResp";
    
    private String valueA;
    private String valueB;
    private String valueC;
    private String valueD;

    public String getValueA() {
        return valueA;
    }

    public String getValueB() {
        return valueB;
    }

    public String getValueC() {
        return valueC;
    }

    public String getValueD() {
        return valueD;
    }

    @Override
    public String getShortName() {
        return respName;
    }

    /**
     * getString throws on the first missing key. The catch keeps the values parsed before it, and
     * the rest stay as they were, null on a fresh instance. Without a "ShareResp" object nothing
     * changes.
     */
    @Override
    public void parseJson(JSONObject obj) {
        if(obj != null) {
            JSONObject respObj = (JSONObject) obj.opt(getShortName());
            if(respObj != null) {
                try {
                    valueA = respObj.getString(keyShareA);
                    valueB = respObj.getString(keyShareB);
                    valueC = respObj.getString(keyShareC);
                    valueD = respObj.getString(keyShareD);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }
}
