/*
 * Holds process-wide SDK settings as static fields. Final constants are compared against by other
 * code, while mutable fields are assigned elsewhere at runtime and read back, so each value is
 * shared by every caller until it is reassigned. Most mutable strings start empty, and the
 * temporary and error fields start null. The three agreement page URLs at the end are concatenated
 * once, when this class initialises, from UrlConfig's main login base. They therefore follow the
 * server system property as it stood then and ignore UrlConfig.useAltServer.
 */
package com.peldevik.sdk.common.constant;

/**
 * SDK的配置信息
 */
public class SdkConfig {

    /**值为0的String类型数据*/
    public static final String ZERO_STRING = "0";

    /**值为1的int型数据*/
    public static final int ONE_INT = 1;
    
    /** 新浪微博地址 **/
    public static final String SINA_HOME_URL = "http://www.sina.com";

    /** 新浪微博授权的权限范围  **/
    public static final String WEIBO_SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog";




    /** 类型1的常量值 **/
    public static final int TYPE_ONE = 1;
    /** 类型2的常量值 **/
    public static final int TYPE_TWO = 2;
    /** 类型3的常量值 **/
    public static final int TYPE_THREE=3;
    /** 状态1的常量值 **/
    public static final String STATE_ONE_STR = "1";
    /** 状态2的常量值 **/
    public static final String STATE_TWO_STR = "2";

    /**
     * These static final ints are compile-time constants, so other classes inline their values and
     * must be recompiled after one is edited.
     */
    public static final int CODE_ELEVEN = 11;
        public static final int CODE_EIGHT=8;
        public static final int CODE_FOURTEEN=14;
        public static final int CODE_SIXTEEN=16;
        public static final int CODE_SEVENTEEN=17;

    public static final int CODE_HIGH_FIRST=20000;
    public static final int CODE_HIGH_SECOND=20001;

    /** SDK请求域名 **/
    public static final String ALT_SDK_HOST = "www.alt-sdk.example/sdkv2";
    public static final String MAIN_SDK_HOST = "www.main-sdk.example/sdkv2";

    /**
     * Service hosts come in main/alternate pairs, with a second pair below. Unlike UrlConfig's
     * base URLs they carry no scheme and are not affected by the server system property.
     */
    public static final String ALT_SERVICE_HOST = "kf.alt-sdk.example";
    public static final String MAIN_SERVICE_HOST = "kf.main-sdk.example";
    public static final String ALT_SERVICE_HOST2 = "kf2.alt-sdk.example";
    public static final String MAIN_SERVICE_HOST2 = "kf2.main-sdk.example";
    


    /** 游戏名称 **/
    public static String gameName = "";

    /** 渠道号 **/
    public static String channelId = "";

    /** app的key **/
    public static String appKey = "";

    /** app的密钥 **/
    public static String appSecret = "";

    /** 登录域名 **/
    public static String loginUrl = "";

    /** 注册域名 **/
    public static String registerUrl = "";
    /** 支付接口地址 **/
    public static String payUrl = "";

    /** 客服域名 **/
    public static String supportUrl = "";

    /** 升级域名 **/
    public static String updateUrl = "";
    /** CDN域名 **/
    public static String cdnUrl = "";
    /** 统计域名 **/
    public static String statUrl = "";

    /** 环境模式 **/
    public static int environmentMode = 1;

    /** 是否是测试环境 **/
    public static boolean debugEnabled = false;

    /** 日志开关配置 **/
    public static boolean logEnabled = false;

    /** 支付开关配置 **/
    public static boolean payEnabled = false;

    /** 实名注册开关配置 **/
    public static boolean realNameEnabled = false;

    /** 自动登录开关配置 **/
    public static boolean autoLoginEnabled = true;

    /** 自动刷新开关配置 **/
    public static boolean autoRefreshEnabled = true;

    /** 服务器连接超时时间 **/
    public static int connectTimeoutSeconds = 30;

    /** 服务器读取超时时间 **/
    public static int readTimeoutSeconds = 180;

    /** 待支付的订单号 **/
    public static String pendingOrderId = "";

    /** 待支付的备注 **/
    public static String pendingRemark = "";

    /** 是否显示闪屏界面 **/
    public static boolean showSplashEnabled = true;

    /** 是否强制升级 **/
    public static boolean forceUpdateEnabled = false;

    public static boolean silentModeEnabled = false;

    /**
     * Has no initialiser, so it starts null, unlike the empty-string fields around it; read it
     * only after something has assigned it.
     */
    public static String tempValue;
    
    /** 服务器返回的错误提示 **/
    public static String lastErrorMessage = null;
    
    public static boolean agreementRequired = true;
    
    public static String privacyVersion = "";

    public static String userAgreementVersion = "";

    public static boolean bindPhoneRequired = false;


    /**
     * -1000 and -1 are only starting values; both fields are non-final, so the current value is
     * whatever code last assigned.
     */
    public static int errorCodeNone = -1000;

    public static int lastResultCode = -1;

    /**
     * tempToken, tempUid and tempAccount start null, so readers need a null check before calling
     * string methods on them.
     */
    public static String tempToken = null;
    
    public static String tempUid = null;

    public static String tempAccount = null;

    /** 人脸识别: 0 实名后人脸识别, -1 登录失败, 其他 直接登录 **/
    public static int FACEID = 1;

    /** 绑定实名后是否人脸识别: 0 是, 其他 否 **/
    public static int VERIFYFACE_AFTERREALNAME = 1;

    /** 未成年登录提示 **/
    public static String kindlyHintContent = "";

    /** 登录公告 **/
    public static String loginNotice = "";

    /** 登录公告待显示 **/
    public static boolean loginNoticePending = false;

    /** 公告标题/内容/附加 **/
    public static String noticeTitle = "";
    public static String noticeContent = "";
    public static String noticeExtra = "";

    // The pages below sit on UrlConfig's login host, so the server setting points them at it too.
    /** 用户协议 **/
    public static String gameAgreementUrl = UrlConfig.MAIN_LOGIN_BASE_URL + "service/gameConvention/gameConvention.html";
    /** 儿童协议 **/
    public static String childRuleUrl = UrlConfig.MAIN_LOGIN_BASE_URL + "service/gameConvention/childRule.html";
    
    /** 用户隐私政策 **/
    public static String userPrivacyUrl = UrlConfig.MAIN_LOGIN_BASE_URL + "privacy/userPrivacy.html";

}
