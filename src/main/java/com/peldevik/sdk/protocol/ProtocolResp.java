/*
 * Parses the "ProtocolResp" object nested in a server reply and stores its three strings through
 * SdkExtPrefs: "a" to setPrivateUrl, "b" to setStoredG and "c" to setChildRuleUrl. Base Result
 * parsing runs first, so the common fields are filled even when the nested object is absent. A
 * parse that finds the nested object overwrites all three stored values, writing "" for any
 * missing or empty field. Storage goes through the static LoginApiClient.appContext.
 */
package com.peldevik.sdk.protocol;

import com.peldevik.sdk.common.entity.Result;
import com.peldevik.sdk.common.entity.SdkExtPrefs;
import com.peldevik.sdk.login.helper.LoginApiClient;

import org.json.JSONObject;

public class ProtocolResp extends Result{

    private String keyToken = "a";
    private String keyAccount = "b";
    private String keyProtocol = "c";
    private String token = "";
    private String account = "";
    private String protocolStatus = "";


    /**
     * Delegates to Result; token, account and protocolStatus are not serialized back.
     */
    @Override
    public JSONObject buildJson() {
        return super.buildJson();
    }
    @Override
    public String getShortName() {
        return "ProtocolResp";
    }

    @Override
    public void parseJson(JSONObject jdata) {
        super.parseJson(jdata);
        // A null reply returns early and leaves the stored values untouched.
        if(jdata == null || jdata.equals(""))
            return;
        // The nested object is looked up by getShortName(), so changing the short name changes
        // which key is read.
        JSONObject jret = (JSONObject) jdata.opt(this.getShortName());
        if (jret == null || jret.equals(""))
            return;
        // optString falls back to "", so a missing key acts like an empty value; for example,
        // {"ProtocolResp":{"b":"x"}} stores "" for the URL, "x" for G and "" for the child-rule
        // URL.
        token = jret.optString(keyToken,"");
        if(LoginApiClient.appContext!=null && !token.equals("")){
            SdkExtPrefs.setPrivateUrl(LoginApiClient.appContext, token);
        }else{
            SdkExtPrefs.setPrivateUrl(LoginApiClient.appContext, "");
        }
        account = jret.optString(keyAccount,"");
        if(LoginApiClient.appContext!=null && !account.equals("")){
            SdkExtPrefs.setStoredG(LoginApiClient.appContext,account);
        }else{
            SdkExtPrefs.setStoredG(LoginApiClient.appContext,"");
        }
        protocolStatus = jret.optString(keyProtocol,"");
        if(LoginApiClient.appContext!=null && !protocolStatus.equals("")){
            SdkExtPrefs.setChildRuleUrl(LoginApiClient.appContext,protocolStatus);
        }else{
            SdkExtPrefs.setChildRuleUrl(LoginApiClient.appContext,"");
        }

    }

}
