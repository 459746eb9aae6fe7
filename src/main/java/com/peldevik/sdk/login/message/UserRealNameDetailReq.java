/*
 * Builds the "UserRealNameDetail" request body from four strings: exUid under "a", enBirthday
 * under "b", idcardNo under "c" and name under "d".
 */
package com.peldevik.sdk.login.message;

import com.peldevik.sdk.common.entity.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRealNameDetailReq implements JsonEntity{
    private final String shortName = "UserRealNameDetail";
    private final String firstKey="a";
    private final String secondKey="b";
    private final String thirdKey="c";
    private final String fourthKey="d";

    private String firstValue = "";
    private String secondValue = "";
    private String thirdValue = "";
    private String fourthValue = "";

    /**
     * The assignments below run out of key order; the target field, not the statement order, fixes
     * which key each argument lands on.
     */
    public UserRealNameDetailReq(String exUid,String enBirthday,String idcardNo,String name) {
        firstValue = exUid;
        thirdValue = idcardNo;
        fourthValue = name;
        secondValue = enBirthday;
    }


    public String getShortName(){
        return shortName;
    }

    public JSONObject buildJson(){
        JSONObject jsonRequest = new JSONObject();
        try{
            jsonRequest.put(firstKey,firstValue);
            jsonRequest.put(secondKey, secondValue);
            jsonRequest.put(thirdKey, thirdValue);
            jsonRequest.put(fourthKey,fourthValue);
        } catch (JSONException e){
            // On failure the stack trace is printed and the object is returned with whatever keys
            // were put before the error, never null.
            e.printStackTrace();
        }

        return jsonRequest;
    }

    @Override
    public void parseJson(JSONObject myJason) {

    }
}
