/*
 * JsonEntity named "GameLogin" that writes loginType under "a" and loginFlag under "c", with no
 * "b" key. The boolean constructors map true to 1 and false to 0, and loginFlag stays 1 unless the
 * two-boolean constructor sets it. For example, (true, false) builds {"a":1,"c":0}, and (3) builds
 * {"a":3,"c":1}.
 */
package com.peldevik.sdk.login.message;

import com.peldevik.sdk.common.entity.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class GameLoginEntity implements JsonEntity {
    public static final String SHORT_NAME = "GameLogin";
    private final String firstKey = "a";
    private final String thirdKey = "c";

    /**
     * Public and mutable, so any change made before buildJson is what gets sent.
     */
    public int loginType = 0;

    /**
     * The int and single-boolean constructors leave this at 1.
     */
    public int loginFlag = 1;

    public GameLoginEntity(int value1) {
        this.loginType = value1;
    }

    public GameLoginEntity(boolean value1) {
        this.loginType = value1 ? 1 : 0;
    }

    public GameLoginEntity(boolean value1,boolean value2) {
        this.loginType = value1 ? 1 : 0;
        this.loginFlag = value2 ? 1 : 0;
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
            jsonObject.put(firstKey,loginType);
            jsonObject.put(thirdKey,loginFlag);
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
