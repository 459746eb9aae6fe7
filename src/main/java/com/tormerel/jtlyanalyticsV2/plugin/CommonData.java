/*
 * Holds one shared set of session, user, role and server fields and copies them into a JSON object
 * on request. Callers reach the single instance through getCommonData and set fields one at a
 * time. Each buildThinkDataJson call copies whatever values are set at that moment, and
 * CrashLogInfoData.buildJson starts its event body from that copy.
 */
package com.tormerel.jtlyanalyticsV2.plugin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共数据：会话和当前用户、角色、区服，由Point.init和每个自定义事件的参数更新，
 * 随每个自定义事件上报。
 */
public class CommonData {

    /**
     * Created on the first getCommonData call and then kept, so every caller reads and writes the
     * same field values.
     */
    private static CommonData commonData;

    private String sessionId;
    private String userId;
    private String account;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private String channelUserId;
    private String phone;

    private CommonData() {
    }

    /**
     * Synchronized so that two threads making the first call at the same time still end up sharing
     * one instance.
     */
    public static synchronized CommonData getCommonData() {
        if (commonData == null) {
            commonData = new CommonData();
        }
        return commonData;
    }

    public void setSessionId(String sessionId) { this.sessionId = sessionId; }

    public void setUserId(String userId) { this.userId = userId; }

    public void setAccount(String account) { this.account = account; }

    public void setRoleId(String roleId) { this.roleId = roleId; }

    public void setRoleName(String roleName) { this.roleName = roleName; }

    public void setServerId(String serverId) { this.serverId = serverId; }

    public void setServerName(String serverName) { this.serverName = serverName; }

    public void setChannelUserId(String channelUserId) { this.channelUserId = channelUserId; }

    public void setPhone(String phone) { this.phone = phone; }

    /**
     * A new object on each call; unset (null) values are left out.
     */
    public JSONObject buildThinkDataJson() {
        // A new object on each call, so callers can add their own keys to the result without
        // changing the shared fields.
        JSONObject json = new JSONObject();
        try {
            json.put("sessionId", sessionId);
            json.put("userId", userId);
            json.put("account", account);
            json.put("roleId", roleId);
            json.put("roleName", roleName);
            json.put("serverId", serverId);
            json.put("serverName", serverName);
            json.put("channelUserId", channelUserId);
            json.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
