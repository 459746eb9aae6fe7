/*
 * Parses a full reply envelope: Result's own parsing runs first, then the nested object stored
 * under the FaceAuthInitTokenResponse short name is handed to that response's parser. toString
 * prints the nested response with the base code and message.
 */
package com.peldevik.sdk.login.model;

import com.peldevik.sdk.common.entity.Result;
import com.peldevik.sdk.login.message.FaceAuthInitTokenResponse;

import org.json.JSONObject;

public class FaceAuthInitTokenRespResult extends Result {
    public FaceAuthInitTokenResponse faceAuthInitTokenResp = new FaceAuthInitTokenResponse();

    @Override
    public void parseJson(JSONObject myJason) {
        if (myJason != null) {
            super.parseJson(myJason);
            // The value under that key must be a JSON object or absent; absence leaves
            // faceAuthInitTokenResp in its default state.
            JSONObject subJson = (JSONObject) myJason.opt(faceAuthInitTokenResp.getShortName());
            if (subJson != null) {
                faceAuthInitTokenResp.parseJson(subJson);
            }
        }
    }

    @Override
    public String toString() {
        return "FaceAuthInitTokenRespResult{" +
                "faceAuthInitTokenResp=" + faceAuthInitTokenResp +
                ", resultCode=" + code +
                ", resultDesc='" + message + '\'' +
                '}';
    }
}
