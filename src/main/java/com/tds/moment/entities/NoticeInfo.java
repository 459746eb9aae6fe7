/*
 * Reads a notice-count JSON object into public fields, with the app count taken from
 * "follow_app_total"; absent keys give 0 or an empty string.
 */
package com.tds.moment.entities;

import com.tds.common.annotation.Keep;

import org.json.JSONObject;

@Keep public class NoticeInfo {
  public int appNoticeNum;
  public int userNoticeNum;
  public String message;

  public NoticeInfo(JSONObject object) {
    this.appNoticeNum = object.optInt("follow_app_total");
    this.userNoticeNum = object.optInt("userNoticeNum");
    this.message = object.optString("message");
  }
}
