/*
 * Wraps an activation code into an outgoing JSON request body under key "a". The class only builds
 * requests, so parseJson does nothing and getShortName returns the fixed name "Activate".
 */
package com.peldevik.sdk.login.message;

import com.peldevik.sdk.common.entity.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivateReq implements JsonEntity{
    private final String shortName = "Activate";
    private final String firstKey="a";

    private String code = null;
    public ActivateReq(String code) {
      this.code = code;
    }


    public String getShortName(){
        return shortName;
    }

    public JSONObject buildJson(){
        JSONObject jsonRequest = new JSONObject();
        try{
            jsonRequest.put(firstKey,code);
        } catch (JSONException e){
            e.printStackTrace();
        }

        return jsonRequest;
    }

    @Override
    public void parseJson(JSONObject myJason) {

    }
}
