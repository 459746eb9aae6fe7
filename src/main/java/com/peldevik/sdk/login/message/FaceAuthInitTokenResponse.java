/*
 * Read-only JsonEntity named "FaceAuthInitTokenResp". parseJson copies "a" into authType and "b"
 * into certifyId, which the getters expose. buildJson always returns null, so this type cannot be
 * written.
 */
package com.peldevik.sdk.login.message;

import com.peldevik.sdk.common.entity.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * face auth init response
 */
public class FaceAuthInitTokenResponse implements JsonEntity {
    public static final String KEY_AUTH_TYPE = "a";
    public static final String KEY_CERTIFY_ID = "b";

    private String authType = null;
    private String certifyId = null;

    public String getAuthType() {
        return authType;
    }

    public String getCertifyId() {
        return certifyId;
    }

    public FaceAuthInitTokenResponse() {}

    @Override
    public String getShortName() { return "FaceAuthInitTokenResp"; }

    @Override
    public JSONObject buildJson() {
        // Always null; this type only reads data.
        return null;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        // A null argument leaves both fields null.
        if (jsonObject != null) {
            try {
                // getString throws when a key is missing. If "a" is missing, neither field is set;
                // if only "b" is missing, authType is kept and certifyId stays null.
                this.authType = jsonObject.getString(KEY_AUTH_TYPE);
                this.certifyId = jsonObject.getString(KEY_CERTIFY_ID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        // Prints both fields, including a null one as the text null.
        return "FaceAuthInitTokenResp{" +
                "authType='" + authType + '\'' +
                ", certifyId='" + certifyId + '\'' +
                '}';
    }
}
