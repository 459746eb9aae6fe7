/*
 * Builds upload payloads for analytics events and either sends them at once or stores them in a
 * local database. It later uploads stored payloads and deletes their rows once the server reports
 * success. getInstance keeps a single instance and sets the static mContext that every network and
 * database call here uses. request wraps one event with the basic data block through
 * createRequestJson, while doCache and doCaches resend JSON that is already stored, keyed by one
 * id or by a list of ids.
 */
package com.tormerel.jtlyanalytics.plugin.point.utils;

import android.content.Context;

import com.tormerel.jtlyanalytics.plugin.Config;
import com.tormerel.jtlyanalytics.plugin.point.entity.DasicData;
import com.tormerel.jtlyanalytics.plugin.point.entity.JsonParseInterface;
import com.tormerel.jtlyanalytics.utils.Logger;
import com.tormerel.jtlyanalyticsV2.utils.PointDBHelper;
import com.tormerel.jtlyanalyticsV2.utils.PointGetDataImpl;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointReq {
    public static Context mContext = null;
    private static PointReq instance = null;
    private DasicData dasicData;

    private PointReq(Context context) {
        // Keeps the application context rather than the passed one, so the static field does not
        // hold on to an Activity.
        mContext = context.getApplicationContext();
        dasicData = new DasicData(context);
    }

    /**
     * 单例实现
     *
     * @return 返回一个单例对象
     */
    public static synchronized PointReq getInstance(Context context) {
        // A new instance is built on first use and also whenever mContext is null, which sets the
        // static context again from the passed Context.
        if (instance == null || mContext == null) {
            instance = new PointReq(context);
        }
        return instance;
    }

    /**
     * 上报事件
     *
     * @param jsonOfData 上报的事件数据
     * @param isSend     是否立即发送数据到服务器
     */
    public void request(JsonParseInterface jsonOfData, boolean isSend) {
        try {

            Logger.d("doThirdPartyEvent2 = " + jsonOfData);
            // Every failure, whether in JSON building, the network call or the database insert, is
            // caught and only printed, so the caller gets no sign that an event was lost.
            String wholeJson = createRequestJson(jsonOfData);
            Logger.d("doThirdPartyEvent3");
            if (isSend) {
                Logger.d("埋点上传上报数据 Request_Jason：" + wholeJson);
                String result = PointGetDataImpl.getInstance(mContext).doRequest(Config.getPointPath(), wholeJson);
                Logger.d("埋点响应数据 Result_Jason：" + result.toString());
            } else {
                // When the event is not sent now, the whole payload is queued in the database, and
                // doCache or doCaches later upload it and remove the row.
                PointDBHelper.getDatabaseInstance(mContext).insertData(wholeJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 此处为创建上报json格式 包含 基础数据  dataList  上报的数据集合
     */
    private String createRequestJson(JsonParseInterface jsonOfData) throws JSONException {

        // Resulting shape: {<basic short name>: <basic json>, "dataList": [{"dataType": ...,
        // <event short name>: <event json>}]}, always with exactly one element in dataList.
        JSONObject datalistjson = new JSONObject();
        //添加基础数据
        DasicData dasicData = new DasicData(mContext);
        // DasicData is built again from mContext on each call, so the basic block reflects its
        // state at the time the payload is built.
        datalistjson.put(dasicData.getShortName(), dasicData.buildJson());

        //添加dataList
        JSONArray dataListj = new JSONArray();
        JSONObject jsonListjj = new JSONObject();
        jsonListjj.put("dataType", jsonOfData.getDataType());
        jsonListjj.put(jsonOfData.getShortName(), jsonOfData.buildJson());
        dataListj.put(jsonListjj);
        datalistjson.put("dataList", dataListj);


        return datalistjson.toString();
    }

    /**
     * 上报缓存的数据
     *
     * @param id   缓存数据在数据库中的id
     * @param json 缓存在数据库中的json
     */

    public void doCache(String id, String json) {
        try {
            // Parsing the stored string first makes malformed JSON throw here, before any network
            // call, and the row then stays in the database.
            JSONObject object = new JSONObject(json);
            Logger.d("埋点上传上报数据 Request_Jason：" + object.toString());
            String result = PointGetDataImpl.getInstance(mContext).doRequest(Config.getPointPath(), object.toString(), true);
            Logger.d("埋点响应数据 Result_Jason：" + result);
            // The row is deleted only when getResultState reports success, and after a failure or
            // an exception it stays in the database.
            boolean state = PointGetDataImpl.getInstance(mContext).getResultState(result);
            if (state) {
                PointDBHelper.getDatabaseInstance(mContext).deleteDataById(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报缓存的数据（批量）
     *
     * @param ids  缓存数据在数据库中的id集合
     * @param json 缓存在数据库中的json
     */
    public void doCaches(List<String> ids, String json) {
        try {
            JSONObject object = new JSONObject(json);
            Logger.d("埋点上传上报数据 Request_Jason：" + object.toString());
            String result = PointGetDataImpl.getInstance(mContext).doRequest(Config.getPointPath(), object.toString(), true);
            Logger.d("埋点响应数据 Result_Jason：" + result);
            boolean state = PointGetDataImpl.getInstance(mContext).getResultState(result);
            if (state) {
                // All ids are deleted together, so json has to be the one payload covering every
                // id in the list, and a failed upload removes none of them.
                PointDBHelper.getDatabaseInstance(mContext).deleteData(ids);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
