/*
 * JsonEntity named "BindInfo" that writes the constructor's bindType, bindOpenId and bindUid under
 * "a", "b" and "c", and type under "d"; parseJson reads nothing.
 */
package com.peldevik.sdk.login.message;

import com.peldevik.sdk.common.entity.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class BindInfoEntity  implements JsonEntity {
    public static final String SHORT_NAME = "BindInfo";
    /**
     * Expected values for the type argument held in code; the constructor does not check against
     * them.
     */
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public final String firstKey = "a";
    public final String secondKey = "b";
    public final String thirdKey = "c";
    public final String fourthKey = "d";
    public String firstInfo = "";
    public String secondInfo = "";
    public String thirdInfo = "";
    public int code = 0;

    public BindInfoEntity(String bindType, String bindOpenId, String bindUid, int type) {
        this.firstInfo = bindType;
        this.secondInfo = bindOpenId;
        this.thirdInfo = bindUid;
        this.code = type;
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
            // Unlike AdSplashPicEntity, empty strings are written. With org.json, putting a null
            // value removes the key, so a null info field leaves its key out.
            jsonObject.put(firstKey, firstInfo);
            jsonObject.put(secondKey, secondInfo);
            jsonObject.put(thirdKey, thirdInfo);
            jsonObject.put(fourthKey, code);
        } catch (JSONException e) {
            e.printStackTrace();
            // null is returned on JSONException instead of a partial object.
            jsonObject = null;
        }
        return jsonObject;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {

    }
}
