/*
 * Mutable bean for one mid-platform order. The game sets the role, server, product and amount
 * fields, as LYGameDemoActivity.mpPay does, and hands the object to MPPay.mpPay. Int fields left
 * unset stay 0 and string fields stay null. toString renders every field so an order can be logged
 * and checked before it is sent.
 */
package com.ly.sdk;

/**
 * 中台下单参数，money 单位为分
 */
public class MPPayParams {
    private String cpExtendParam;
    /**
     * The demo fills this with the authenticated user id from LYSDK.getUToken, or an empty string
     * before auth has finished.
     */
    private String gameUid;
    /**
     * Amount in fen: the demo's 600 is 6.00 yuan, paired with coinNum 60.
     */
    private int money;
    private String propId;
    private String propName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String sdkAccountId;
    private int feepointId;
    private String serverId;
    private String serverName;
    /**
     * Coins granted for the order; it is independent of money, so both must be set.
     */
    private int coinNum;
    private String productDesc;
    private String vip;
    private String payNotifyUrl;

    public String getCpExtendParam() {
        return cpExtendParam;
    }

    public void setCpExtendParam(String cpExtendParam) {
        this.cpExtendParam = cpExtendParam;
    }

    public String getGameUid() {
        return gameUid;
    }

    public void setGameUid(String gameUid) {
        this.gameUid = gameUid;
    }

    public int getMoney() {
        return money;
    }

    /**
     * No range check; zero or negative amounts are stored as given.
     */
    public void setMoney(int money) {
        this.money = money;
    }

    public String getPropId() {
        return propId;
    }

    public void setPropId(String propId) {
        this.propId = propId;
    }

    public String getPropName() {
        return propName;
    }

    public void setPropName(String propName) {
        this.propName = propName;
    }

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

    public String getSdkAccountId() {
        return sdkAccountId;
    }

    public void setSdkAccountId(String sdkAccountId) {
        this.sdkAccountId = sdkAccountId;
    }

    public int getFeepointId() {
        return feepointId;
    }

    public void setFeepointId(int feepointId) {
        this.feepointId = feepointId;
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

    public int getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    @Override
    public String toString() {
        // Concatenates every field in declaration order. Null strings print as "null", so the
        // output shows which fields were never set.
        return "MPPayParams{" + "cpExtendParam=" + cpExtendParam + ", " + "gameUid=" + gameUid + ", " + "money=" + money + ", " + "propId=" + propId + ", " + "propName=" + propName + ", " + "roleId=" + roleId + ", " + "roleName=" + roleName + ", " + "roleLevel=" + roleLevel + ", " + "sdkAccountId=" + sdkAccountId + ", " + "feepointId=" + feepointId + ", " + "serverId=" + serverId + ", " + "serverName=" + serverName + ", " + "coinNum=" + coinNum + ", " + "productDesc=" + productDesc + ", " + "vip=" + vip + ", " + "payNotifyUrl=" + payNotifyUrl + "}";
    }
}
