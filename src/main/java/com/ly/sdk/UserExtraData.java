/*
 * Mutable bean describing one role event, passed to IUser.submitExtraData. dataType selects the
 * event, the role and server fields identify the character, and the party, power, money and time
 * fields add detail. Several fields have setters but no getters, so inside this class toString is
 * the only place they are read.
 */
package com.ly.sdk;

/**
 * 提交给渠道的角色数据，dataType 为事件类型（1选服 2创角 3进入游戏 4升级 5退出 ...）
 */
public class UserExtraData {
    /**
     * Event code, for example 2 for role creation or 4 for level-up. If never set it stays 0,
     * which is not among the listed codes.
     */
    private int dataType;
    /**
     * Set-only; only toString reads it.
     */
    private int moneyNum;
    /**
     * Stored as a long; its unit is not checked or converted here.
     */
    private long roleCreateTime;
    private long roleLevelUpTime;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String serverID;
    private String serverName;
    private String vip;
    /**
     * The party fields are set-only and stay null when the role has no party.
     */
    private String partyID;
    private String partyName;
    private String partyMasterID;
    private String partyMasterName;
    private String power;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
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

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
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

    public void setPartyID(String partyID) {
        this.partyID = partyID;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPartyMasterID(String partyMasterID) {
        this.partyMasterID = partyMasterID;
    }

    public void setPartyMasterName(String partyMasterName) {
        this.partyMasterName = partyMasterName;
    }

    public void setPower(String power) {
        this.power = power;
    }

    @Override
    public String toString() {
        // Includes the set-only fields, which makes this the way to inspect them in logs.
        return "UserExtraData{" + "dataType=" + dataType + ", " + "moneyNum=" + moneyNum + ", " + "roleCreateTime=" + roleCreateTime + ", " + "roleLevelUpTime=" + roleLevelUpTime + ", " + "roleID=" + roleID + ", " + "roleName=" + roleName + ", " + "roleLevel=" + roleLevel + ", " + "serverID=" + serverID + ", " + "serverName=" + serverName + ", " + "vip=" + vip + ", " + "partyID=" + partyID + ", " + "partyName=" + partyName + ", " + "partyMasterID=" + partyMasterID + ", " + "partyMasterName=" + partyMasterName + ", " + "power=" + power + "}";
    }
}
