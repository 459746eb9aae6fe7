/*
 * Reports an ad event on a new background thread. The fields are packed into a JSON object,
 * encrypted with SE and posted, and the decrypted reply is checked for code 200. Any failure in
 * the post or the parse is caught and printed, so the caller gets no result or error back.
 */
package com.soldetix.supersdk.tools;

import com.ly.sdk.LYSDK;
import com.ly.sdk.log.Log;
import com.ly.sdk.utils.GUtils;
import com.ly.sdk.utils.LYHttpUtils;
import com.ly.sdk.utils.SE;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK广告统计功能
 *
 */
public class LYADStatistics {
     public static void reportADState(final int advertType,final int advertiserId,final String cpAdvertId, final int status){
        new Thread(new Runnable() {

            @Override
            public void run() {
                try{
                    String url = "https://track.example/action/advert/report";
                    // The body is the encrypted JSON string; the raw response bytes are decrypted
                    // later in parseReportResult.
                    byte[] resultbyte = LYHttpUtils.httpPostByte(url, SE.DO_ENCRYPT(creteReportTimeJson(advertType,advertiserId,cpAdvertId,status)));
                    Log.d("LYSDK", "reportADState Json = "+creteReportTimeJson(advertType,advertiserId,cpAdvertId,status));
                    parseReportResult(resultbyte);
                }catch (Exception e) {
                    e.printStackTrace();
            }
        }
     }).start();
  }
    /**
     *
     * @param advertType	广告类型
     * @param advertiserId	广告商ID
     * @param cpAdvertId	广告代码位
     * @param status  上报状态
     */
    private static String creteReportTimeJson(int advertType,int advertiserId,String cpAdvertId,int status){
        // A JSONException on any put is printed, and the fields added so far are still returned as
        // the JSON string.
        JSONObject json = new JSONObject();
        try {
            json.put("advertType", advertType);
            json.put("advertiserId",advertiserId);
            json.put("cpAdvertId", cpAdvertId);
            json.put("appID", LYSDK.getInstance().getAppID());
            json.put("channelID", LYSDK.getInstance().getCurrChannel());
            json.put("status", status);
            json.put("userID", getUserid());
            json.put("deviceID", GUtils.getDeviceID(LYSDK.getInstance().getContext()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private static String getUserid(){
        // userID is sent as an empty string when no user token is held, otherwise as the numeric
        // ID turned into text.
        return LYSDK.getInstance().getUToken()!=null? (LYSDK.getInstance().getUToken().getUserID()+""):"";
    }

    /**
     * 解析返回的上报结果
     */
    private static void parseReportResult(byte[] contentbyte){
        String resultstr = SE.DO_DECRYPT(contentbyte);
        Log.d("LYSDK", "resultstr =  "+SE.DO_DECRYPT(contentbyte));

        try {
            JSONObject json = new JSONObject(resultstr);
            // optInt yields 0 when code is absent or not numeric, so such replies are logged as
            // failures.
            if (json.optInt("code")==200) {
                Log.d("LYSDK", "parseReportResult sucess");
            }else{
                Log.d("LYSDK", "parseReportResult fail");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
