package com.tormerel.jtlyanalytics.plugin.point.entity;

import org.json.JSONObject;

/**
 * One part of a report: its JSON, the key it is filed under and its data type.
 */
public interface JsonParseInterface {

    JSONObject buildJson();

    void parseJson(JSONObject object);

    String getShortName();

    String getDataType();
}
