/*
 * JsonEntity named "AdSplashPic" that writes its two constructor strings under "a" and "b". A null
 * or empty value leaves its key out, so ("x", "") builds {"a":"x"}, and parseJson ignores its
 * input.
 */
package com.peldevik.sdk.login.message;

import com.peldevik.sdk.common.entity.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class AdSplashPicEntity implements JsonEntity {
    public static final String SHORT_NAME = "AdSplashPic";
    private final String firstKey = "a";
    private final String secondKey = "b";
    private String firstValue = "";
    private String secondValue = "";

   public AdSplashPicEntity(String value1, String value2) {
        this.firstValue = value1;
        this.secondValue = value2;
    }

    @Override
    public String getShortName() {
        return SHORT_NAME;
    }

    @Override
    public JSONObject buildJson() {
        JSONObject jsonObject  = null;
        try {
            jsonObject = new JSONObject();
            // The null-and-empty test is applied separately to each value, so each key can be
            // omitted on its own.
            if (firstValue != null && !"".equals(firstValue)) {
                jsonObject.put(firstKey,firstValue);
            }
            if (secondValue != null && !"".equals(secondValue)) {
                jsonObject.put(secondKey,secondValue);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // On JSONException the method returns null rather than a partial object, so callers
            // must handle null.
            jsonObject = null;
        }
        return jsonObject;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {

    }




}
