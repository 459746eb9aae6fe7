package com.tormerel.jtlyanalytics.addiction.tool;

import android.content.Context;

import com.tormerel.jtlyanalytics.addiction.AddictionUtil;
import com.tormerel.jtlyanalytics.addiction.entity.DurationTime;
import com.tormerel.jtlyanalytics.plugin.Config;
import com.tormerel.jtlyanalyticsV2.utils.PointGetDataImpl;

import org.json.JSONObject;

/**
 * 在线时长上报：与埋点相同的加密方式(PointGetDataImpl)发到Config.getTimeReportPath()，
 * 失败不缓存。阻塞调用，须在后台线程执行。
 */
public class LYReport {

    /**
     * @param intervalTs 本次上报的时长（秒），-1表示一个完整的上报周期
     * @return 服务器统计的时长，请求失败或code不为200时返回null
     */
    public static DurationTime reportTime(Context context, String uid, String packageName, int sdkVersion, int intervalTs) {
        try {
            JSONObject body = new JSONObject();
            body.put("uid", uid);
            body.put("packageName", packageName);
            body.put("sdkVersion", sdkVersion);
            body.put("intervalTs", intervalTs);
            // The length of a full period (-1), as the channel config sets it, so the server can count it.
            body.put("reportInterval", AddictionUtil.addictionConfig == null ? 0 : AddictionUtil.addictionConfig.gameTimeReportInterval);
            String result = PointGetDataImpl.getInstance(context).doRequestImpl(Config.getTimeReportPath(), body.toString());
            if (!PointGetDataImpl.getResultState(result)) {
                return null;
            }
            // "data" may be an object or a JSON string, as in the device-id reply.
            JSONObject data = new JSONObject(new JSONObject(result).optString("data"));
            return new DurationTime(data.optLong("curDayDuration"), data.optLong("totalDuration"), data.optLong("currentTime"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
