/*
 * Holds the feed API host, its request paths, and the result codes the tap-token lookup reports: 0
 * for success, -1 for error.
 */
package com.tds.moment.constants;

public class Constants {
  // 接口域名
  public static final String HOST = "https://feed-api.example";

  public class API {
    /**
     * 获取消息信息
     */
    public static final String GET_NOTICE = "/api/feed/v6/reminder-with-user";
  }
  public class getTapTokenResponseCode {
    public static final int OK = 0;
    public static final int ERROR = -1;
  }
}
