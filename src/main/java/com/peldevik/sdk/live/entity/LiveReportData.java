/*
 * Collects action, version, role, server, package, device, account and screen values, then turns
 * them into a JSONObject under fixed snake_case keys. Callers fill the fields with setters and
 * then call buildJson. buildJson is the only conversion that does anything, so data flows one way,
 * from fields to JSON. If any put throws, the whole result is null rather than a partial object.
 */
package com.peldevik.sdk.live.entity;

import com.peldevik.sdk.common.entity.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播相关数据，用于生成JSON
 */
public class LiveReportData implements JsonEntity {

    /**
     * These literal keys form the JSON contract with whatever consumes buildJson's output;
     * renaming one changes the produced document.
     */
    private static final String KEY_ACTION = "action";
    private static final String KEY_VERSION = "version";
    private static final String KEY_ROLE_NAME = "role_name";
    private static final String KEY_ROLE_ID = "role_id";
    private static final String KEY_SERVER_ID = "server_id";
    private static final String KEY_SERVER_NAME = "server_name";
    private static final String KEY_PACKAGE_VERSION = "package_version";
    private static final String KEY_PACKAGE = "package";
    private static final String KEY_OS = "os";
    private static final String KEY_ROLE_VIP = "role_vip";
    private static final String KEY_ROLE_LEVEL = "role_level";
    private static final String KEY_ACCOUNT_VIP = "account_vip";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_ACCOUNT_LEVEL = "account_level";
    private static final String KEY_NOTCH_SCREEN = "notch_screen";
    private static final String KEY_SCREEN_ORIENTATION = "screen_orientation";
    private static final String KEY_EXTENSION = "extension";
    private static final String KEY_OS_VERSION = "os_version";

    private String version;
    /**
     * 角色名称
     */
    private String roleName;
    /**
     * 角色id
     */
    private String roleId;
    /**
     * 服务器id
     */
    private String serverId;
    /**
     * 服务器名称
     */
    private String serverName;
    /**
     * 包版本号
     */
    private String packageVersion;
    /**
     * 包名
     */
    private String packageName;

    /**
     * Sent unchanged under the "os" key; buildJson does no conversion or checking of the value.
     */
    private int os;
    /**
     * 角色Vip
     */
    private int roleVip;
    /**
     * 角色等级
     */
    private int roleLevel;
    /**
     * 用户vip
     */
    private int accountVip;
    /**
     * 账号
     */
    private String account;
    /**
     * 用户等级
     */
    private int accountLevel;
    /**
     * 机器有无缺口
     */
    private int notchScreen;
    /**
     * 0竖屏 1横屏
     */
    private int screenOrientation;

    /**
     * Passed straight to JSONObject.put(String, Object), so it should be a String, number,
     * Boolean, JSONObject, JSONArray or JSONObject.NULL to serialize as structured JSON.
     */
    private Object extension;

    private String action;


    private String osVersion;

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getPackageVersion() {
        return packageVersion;
    }

    public void setPackageVersion(String packageVersion) {
        this.packageVersion = packageVersion;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getOs() {
        return os;
    }

    public void setOs(int os) {
        this.os = os;
    }

    public int getRoleVip() {
        return roleVip;
    }

    public void setRoleVip(int roleVip) {
        this.roleVip = roleVip;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getAccountVip() {
        return accountVip;
    }

    public void setAccountVip(int accountVip) {
        this.accountVip = accountVip;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getAccountLevel() {
        return accountLevel;
    }

    public void setAccountLevel(int accountLevel) {
        this.accountLevel = accountLevel;
    }

    public int getNotchScreen() {
        return notchScreen;
    }

    public void setNotchScreen(int notchScreen) {
        this.notchScreen = notchScreen;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public Object getExtension() {
        return extension;
    }

    public void setExtension(Object extension) {
        this.extension = extension;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }


    /**
     * Builds a fresh object on each call, so later setter changes need another call. In Android's
     * org.json, putting a null object value removes the key, so unset String fields and a null
     * extension are absent rather than null. With screenOrientation 1 and roleLevel 30, the output
     * contains "screen_orientation":1 and "role_level":30.
     */
    @Override
    public JSONObject buildJson() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put(KEY_ACTION, action);
            object.put(KEY_VERSION, version);
            object.put(KEY_ROLE_NAME, roleName);
            object.put(KEY_ROLE_ID, roleId);
            object.put(KEY_SERVER_ID, serverId);
            object.put(KEY_SERVER_NAME, serverName);
            object.put(KEY_PACKAGE_VERSION, packageVersion);
            object.put(KEY_PACKAGE, packageName);
            object.put(KEY_OS, os);
            object.put(KEY_ROLE_VIP, roleVip);
            object.put(KEY_ROLE_LEVEL, roleLevel);
            object.put(KEY_ACCOUNT_VIP, accountVip);
            object.put(KEY_ACCOUNT, account);
            object.put(KEY_ACCOUNT_LEVEL, accountLevel);
            object.put(KEY_NOTCH_SCREEN, notchScreen);
            object.put(KEY_SCREEN_ORIENTATION, screenOrientation);
            object.put(KEY_EXTENSION, extension);
            object.put(KEY_OS_VERSION, osVersion);

        } catch (JSONException e) {
            // Non-finite numbers inside extension are one way put can throw. The partly filled
            // object is dropped so callers never send incomplete data.
            e.printStackTrace();
            object = null;
        }
        return object;
    }

    /**
     * Left empty, so this type cannot be populated from JSON; only buildJson is meaningful.
     */
    @Override
    public void parseJson(JSONObject json) {
    }

    /**
     * Returns null, so any caller relying on a short name gets nothing from this entity.
     */
    @Override
    public String getShortName() {
        return null;
    }
}
