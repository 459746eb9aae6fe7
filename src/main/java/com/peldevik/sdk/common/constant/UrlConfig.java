/*
 * Builds the request URLs the SDK sends to its servers. Four base URLs (login and CDN, each in
 * main and alternate form) are fixed when the class loads, and serverBase swaps each one for the
 * cmge.server system property when that is set. The private prefixes then append "a?v=" and
 * SdkExtPrefs.extraCode, also once at load. Each RequestType carries a numeric id. getUrl and
 * getPayUrl pick main or alternate by useAltServer at call time, then add "&r=" with the id and
 * "&z=" with extraParam.
 */
package com.peldevik.sdk.common.constant;

import com.peldevik.sdk.common.entity.SdkExtPrefs;

/**
 * 各个接口地址
 */
public class UrlConfig {

    /**
     * Java system property naming a server base URL (e.g. http://127.0.0.1:8080/). When set, it
     * replaces all four base URLs below; unset, they stay as given. Read when the class loads.
     */
    public static final String SERVER_PROPERTY = "cmge.server";

    public static final String ALT_LOGIN_BASE_URL = serverBase("https://lo.alt-sdk.example/");

    public static final String MAIN_LOGIN_BASE_URL = serverBase("https://lo.main-sdk.example/");
    
    public static final String ALT_CDN_BASE_URL = serverBase("https://c.alt-sdk.example/");
    public static final String MAIN_CDN_BASE_URL = serverBase("https://c.main-sdk.example/");

    /**
     * Returns the trimmed property, adding a trailing slash only if it lacks one, so "  X " gives
     * "X/" and "X/" stays "X/". A null, empty or whitespace-only property falls back to the given
     * default.
     */
    private static String serverBase(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.trim().length() == 0) {
            return url;
        }
        server = server.trim();
        return server.endsWith("/") ? server : server + "/";
    }

    /**
     * Computed after the base URLs above, so extraCode is read once here; later changes to it do
     * not reach these prefixes.
     */
    private static final String MAIN_LOGIN_URL_PREFIX = MAIN_LOGIN_BASE_URL + "a?v=" + SdkExtPrefs.extraCode;
    private static final String ALT_LOGIN_URL_PREFIX = ALT_LOGIN_BASE_URL + "a?v=" + SdkExtPrefs.extraCode;
    private static final String MAIN_CDN_URL_PREFIX = MAIN_CDN_BASE_URL + "a?v=" + SdkExtPrefs.extraCode;
    private static final String ALT_CDN_URL_PREFIX = ALT_CDN_BASE_URL + "a?v=" + SdkExtPrefs.extraCode;

    /** 域名切换参数 **/
    public static boolean useAltServer = false;

    /** 额外参数 **/
    public static String extraParam = "";

    /** 请求类型 **/
    public static enum RequestType {
        GAME_LOGIN(1),
        GET_GENERATED_ACCOUNT(2),
        USER_LOGIN(3),
        USER_REGISTER(4),
        ONE_KEY_GAME(5),
        GET_VERIFY_CODE(6),
        MODIFY_PASSWORD(7),
        BIND_UNBIND_PHONE(8),
        GET_MORE_GAME(9),
        MORE_GAME_DETAIL(10),
        MORE_GAME_OPER(11),
        VALID_USER(12),
        GET_PAYLIST(51),
        GET_CHARGE(52),
        RETURN_CHARGERESULT(53),
        GET_SMS_CHANNELINFO(54),
        GET_THIRD_COMMAND(55),
        GET_ACCOUNT_VERIFY_CODE(65),
        RECORD_USERROLE(66),
        REGBTN_ACTION(67),
        ACTIVE_ACTION(68),
        GET_PAYDEAL(69),
        REAL_NAME_ACTION(70), // 实名制
        AD_SPLASH_PIC(71), // 广告图片地址服务
        GET_WX_EWM_RESULT(72), // 微信码结果
        MODIFY_ACCOUNT(76), 
        GET_SHARE(78), 
        QRCODE_ACTION(79), // 二维码扫码接口
        QEQUEST_PRPTACOL_ACTION(81), // 请求最新协议
        PROTOCOLIDENTIFY_ACTION(82), // 用户是否同意标记


        

        CHECKUSERSTATUS_ACTION(13),
        KICKADDICTIONUSER_ACTION(14),
        UCDATEREQ_ACTION(74),

        FACEAUTHINITTOKEN_ACTION(701),
        FACEAUTHCHECK_ACTION(702),
        CANCELLATIONACCOUNTVERIFY(83),//用户账号注销验证
        CANCELLATIONACCOUNTSUBMIT(84),//用户申请账号注销
        PROTOCOLIDENTIFYREVOKE(85)//用户撤销最新协议标记
        ;

        private int id;

        RequestType(int id) {
            this.id = id;
        }

        /**
         * Example: with useAltServer false, GET_PAYLIST gives MAIN_CDN_URL_PREFIX + "&r=51&z=" +
         * extraParam; getUrl builds the same shape over the login prefixes.
         */
        public String getPayUrl() {
            return useAltServer ? ALT_CDN_URL_PREFIX + "&r=" + id + "&z=" + extraParam : MAIN_CDN_URL_PREFIX + "&r=" + id + "&z=" + extraParam;
        }
        
        public String getUrl() {
            return useAltServer ? ALT_LOGIN_URL_PREFIX + "&r=" + id + "&z=" + extraParam : MAIN_LOGIN_URL_PREFIX + "&r=" + id + "&z=" + extraParam;
        }

    }
}
