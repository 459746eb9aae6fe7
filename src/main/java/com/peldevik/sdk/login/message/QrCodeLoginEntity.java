/*
 * JsonEntity named "QrCodeLogin" that writes account under "a", clientType under "b" and password
 * under "c"; parseJson reads nothing.
 */
package com.peldevik.sdk.login.message;

import com.peldevik.sdk.common.entity.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class QrCodeLoginEntity implements JsonEntity {
    public static final String SHORT_NAME = "QrCodeLogin";
    /**
     * These fields are public and mutable, and buildJson reads them as they are at call time. A
     * null account or password leaves its key out.
     */
    public String account;
    /**
     * The default 1 is always replaced by the constructor's clientType.
     */
    public int clientType = 1;
    public String password;
    private final String firstKey = "a";
    private final String secondKey = "b";
    private final String thirdKey = "c";
    
    public QrCodeLoginEntity(String account, int clientType, String password) {   
        this.account = account;
        this.clientType = clientType;
        this.password = password;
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
            jsonObject.put(firstKey,account);
            jsonObject.put(secondKey,clientType);
            jsonObject.put(thirdKey,password);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        
    }
}
