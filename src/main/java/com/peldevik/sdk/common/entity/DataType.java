/*
 * JSON-parsed pair of a name (key a) and a numeric code (key b) that also derives a string tag
 * from the code. The object is only read from JSON, since buildJson and getShortName both return
 * null.
 */
package com.peldevik.sdk.common.entity;

import org.json.JSONObject;

public class DataType implements JsonEntity {

    private final String KEY_NAME = "a";
    private final String KEY_CODE = "b";
    public static final String PREFIX = "DT_TYPE_";
    public static final int TYPE_7 = 7;
    public static final int TYPE_6 = 6;
    public static final int TYPE_5 = 5;
    public static final int TYPE_4 = 4;
    public static final int TYPE_3 = 3;
    public static final int TYPE_2 = 2;
    public static final int TYPE_1 = 1;

    private String name;
    private int code;

    private String typeTag = "";

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (null != jsonObject) {
            this.name = jsonObject.optString(KEY_NAME);
            this.code = jsonObject.optInt(KEY_CODE);
            // The tag is the prefix plus the code, so code 3 gives "DT_TYPE_3". A missing b reads
            // as 0 and gives "DT_TYPE_0", while a null object leaves the tag empty.
            this.typeTag = PREFIX + this.code;
        }
    }

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    public String getTypeTag() {
        return typeTag;
    }

    @Override
    public String getShortName() {
        return null;
    }
}
