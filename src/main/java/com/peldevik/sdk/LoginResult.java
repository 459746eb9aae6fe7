/*
 * Plain data holder for a completed login, with public fields the game reads directly.
 */
package com.peldevik.sdk;

/**
 * 登录结果类
 */
public class LoginResult {

    public static final String CLIENTOS_TYPE_ANDROID = "ANDROID";
    public static final String CLIENTOS_TYPE_IOS = "IOS";
    public static final int ANTIADDICTION_STATUS_MUST = 1;
    public static final int ANTIADDICTION_STATUS_NO_NEED = 0;

    public String userId = null;// 用户id
    public String userName = null;// 用户名(昵称)
    public int isVIP = Integer.MIN_VALUE;// 是否会员
    public String supportSmsPrices = null;// 支持小额短信的渠道
    public long timestamp = Long.MIN_VALUE;// 时间戳
    public String sign = null;// 签名
    public boolean antiAddiction = false; //是否需要防沉迷
    public String phoneNumber = null; //电话号码
    public String clientOS = CLIENTOS_TYPE_ANDROID; //操作系统 android/ios
    public RealNameInfo realNameInfo = null; //实名认证信息
    /**
     * The constructor never sets uuid, so it stays null unless a caller assigns it afterwards.
     */
    public String uuid = null; //用户登录的uuid

    public LoginResult(String userId, String userName, int isVIP,
                       String supportSmsPrices, long timestamp, String sign, String paramPhoneNumber, String clientOS, boolean antiAddiction, RealNameInfo realNameInfo) {
        // Every field except uuid is set from the arguments, so the defaults declared above are
        // always overwritten.
        init(userId, userName, isVIP, supportSmsPrices, timestamp, sign,
                paramPhoneNumber, clientOS, antiAddiction, realNameInfo);
    }

    private void init(String userId, String userName, int isVIP,
                      String supportSmsPrices, long timestamp, String sign,
                      String paramPhoneNumber, String clientOS, boolean antiAddiction, RealNameInfo realNameInfo) {
        this.userId = userId;
        this.userName = userName;
        this.isVIP = isVIP;
        this.supportSmsPrices = supportSmsPrices;
        this.timestamp = timestamp;
        this.sign = sign;
        this.antiAddiction = antiAddiction;
        this.phoneNumber = paramPhoneNumber;
        this.clientOS = clientOS;
        this.realNameInfo = realNameInfo;
    }

    @Override
    public String toString() {
        // phoneNumber and clientOS are left out; realNameInfo is appended after the closing
        // parenthesis using its own toString, or "null" when absent.
        String result = "LoginResult(userId=" + userId + ",userName="
                + userName + ",isVIP=" + isVIP + ",supportSmsPrices="
                + supportSmsPrices + ",timestamp=" + timestamp + ",sign=" + sign + ",antiAddiction="
                + antiAddiction + ")" + realNameInfo + " uuid = " + uuid;
        return result;
    }

}
