/*
 * Builds the body of a crash event from the current common fields from CommonData, then adds the
 * action key set to crash and the given platform code, log text and extra string.
 */
package com.tormerel.jtlyanalyticsV2.plugin;

import com.tormerel.jtlyanalytics.plugin.point.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK内部错误信息，作为"crash"事件上报
 */
public class CrashLogInfoData implements JsonParseInterface {

    private String platFormCode;
    private String crashLog;
    private String ext;

    public CrashLogInfoData(String platFormCode, String crashLog, String ext) {
        this.platFormCode = platFormCode;
        this.crashLog = crashLog;
        this.ext = ext;
    }

    @Override
    public JSONObject buildJson() {
        // Starts from a fresh copy of the common fields, so the event carries the session, user
        // and role values set when it is built, not when it was constructed.
        JSONObject json = CommonData.getCommonData().buildThinkDataJson();
        try {
            json.put("action", "crash");
            json.put("platFormCode", platFormCode);
            json.put("crashLog", crashLog);
            json.put("ext", ext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void parseJson(JSONObject json) {
    }

    @Override
    public String getShortName() {
        return "CrashLogInfoData";
    }

    @Override
    public String getDataType() {
        return null;
    }
}
