/*
 * Assembles one event payload. The supplied common JSON object receives the action name and every
 * custom parameter. The optional BaseData then adds its subset of shared attributes on top.
 */
package com.tormerel.jtlyanalyticsV2.plugin;

import android.text.TextUtils;

import com.tormerel.jtlyanalytics.plugin.point.entity.JsonParseInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义事件参数：公共数据 + action + 各类定制化参数 + 可选的公共属性集
 */

public class DistributionParams implements JsonParseInterface {


    private HashMap<String, Object> params;
    private String action;
    private JSONObject commonData;
    private BaseData baseData;

    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }

    public void setCommonData(org.json.JSONObject commonData) {
        this.commonData = commonData;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * 设置后在buildJson时合并公共属性集
     * @param baseData
     */
    public void setBaseData(BaseData baseData){
        this.baseData = baseData;
    }


    /**
     * setCommonData and setParams must be called first, since both are used without null checks;
     * the common object itself is modified and returned rather than copied. Order decides
     * conflicts: a params key named action replaces the action, and BaseData keys replace both.
     * Values become strings, so {level: 5} is sent as "level":"5".
     */
    @Override
    public JSONObject buildJson() {

        if (!TextUtils.isEmpty(action)) {
            try {
                commonData.put("action", action);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            try {
                commonData.put(entry.getKey(), String.valueOf(entry.getValue()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // add base data
        if (baseData != null) {
            return baseData.buildJsonForThinkData(commonData);
        } else {
            return commonData;
        }
    }

    @Override
    public void parseJson(JSONObject json) {
    }

    @Override
    public String getShortName() {
        return "DistributionParams";
    }

    @Override
    public String getDataType() {
        return null;
    }
}
