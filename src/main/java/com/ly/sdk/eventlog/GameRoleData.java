/*
 * Holds one mutable record of the current game role (identity, server, VIP and power strings,
 * party and party-master details, a money count and a creation time), shared through a single
 * static instance. Every field is a plain getter/setter pair with no validation, so readers get
 * whatever was last written. Until set, string fields stay null while moneyNum and roleCreateTime
 * start at 0. toString renders all thirteen fields on one line for logging.
 */
package com.ly.sdk.eventlog;

/**
 * 缓存的游戏角色数据（由埋点事件更新）
 */
public class GameRoleData {
    private String roleId;
    private String roleName;
    /**
     * Level is kept as the string it was given and is never parsed, so a value like "12" and a
     * value like "Lv.12" are both stored unchanged.
     */
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String vip;
    private String power;
    private String partyID;
    private String partyName;
    private String partyMasterID;
    private String partyMasterName;
    /**
     * Primitive fields default to 0 until a setter runs, so 0 cannot be told apart from "never
     * reported".
     */
    private int moneyNum;
    private long roleCreateTime;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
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

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getPartyID() {
        return partyID;
    }

    public void setPartyID(String partyID) {
        this.partyID = partyID;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getPartyMasterID() {
        return partyMasterID;
    }

    public void setPartyMasterID(String partyMasterID) {
        this.partyMasterID = partyMasterID;
    }

    public String getPartyMasterName() {
        return partyMasterName;
    }

    public void setPartyMasterName(String partyMasterName) {
        this.partyMasterName = partyMasterName;
    }

    public int getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    /**
     * Created when the class loads, so getRoleDataInstance never returns null and every caller
     * reads and mutates this same object. The setters apply no synchronization.
     */
    private static final GameRoleData instance = new GameRoleData();

    public static GameRoleData getRoleDataInstance() {
        return instance;
    }

    @Override
    public String toString() {
        // Plain string concatenation, so any unset string field prints as the text null, e.g.
        // roleId=null.
        return "GameRoleData{" + "roleId=" + roleId + ", " + "roleName=" + roleName + ", " + "roleLevel=" + roleLevel + ", " + "serverId=" + serverId + ", " + "serverName=" + serverName + ", " + "vip=" + vip + ", " + "power=" + power + ", " + "partyID=" + partyID + ", " + "partyName=" + partyName + ", " + "partyMasterID=" + partyMasterID + ", " + "partyMasterName=" + partyMasterName + ", " + "moneyNum=" + moneyNum + ", " + "roleCreateTime=" + roleCreateTime + "}";
    }
}
