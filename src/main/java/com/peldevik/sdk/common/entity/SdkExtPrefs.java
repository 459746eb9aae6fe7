/*
 * Persists SDK settings and login-related values in the private SharedPreferences file named by
 * prefsName, through static getters and setters that each delegate to one of the typed helpers
 * getStringValue, getIntValue, getBooleanValue or their put counterparts. Readers accept a null
 * Context and fall back to a per-type default: "" for strings, Integer.MIN_VALUE for ints and true
 * for booleans, so callers compare against those to detect an absent value. Each writer call
 * commits on its own, so a setter that stores two keys performs two separate writes. A few getters
 * reach the file through LoginApiClient.appContext instead of their argument, and
 * getImageSaveHosts builds its list from SdkConfig constants, not from stored data.
 */
package com.peldevik.sdk.common.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.peldevik.sdk.common.constant.SdkConfig;
import com.peldevik.sdk.login.helper.LoginApiClient;

public class SdkExtPrefs {
    public static int extraCode = 41263;
    public static int extraFlag = 0;
    /**
     * Prefix shared by every named key constant below, keeping them apart from the short literal
     * keys such as "a", "aw" or "z" that other accessors read from the same file.
     */
    private static final String keyPrefix = "SDK_EXT_";
    /**
     * Name of the preferences file that every accessor in this class opens, always with mode 0
     * (Context.MODE_PRIVATE).
     */
    public static final String prefsName = "csdkbaseinfo";
    //是否注册功能
    public static final String keyRegisterSwitch = keyPrefix + "REGESITER_SWITCH";
    public static final String keyRealnameUrl = keyPrefix + "REALNAME_URL";
    public static final String keyChargeRealnameUrl = keyPrefix + "CHARGE_REALNAME_URL";
    public static final String keyRedpaperUrl = keyPrefix + "REDPAPER_URL";
    public static final String keyGameConventionUrl = keyPrefix + "GAMECONVENTION_URL";
    public static final String keyChildRuleUrl = keyPrefix + "CHILDRULE_URL";
    public static final String keyCancelationUrl = keyPrefix + "CANCELATION_URL";
    public static final String keyUserGuideUrl = keyPrefix + "USERGUIDE_URL";
    //优惠券信息
    public static final String keyCouponNoticeId = keyPrefix + "COUPON_NOTICE_ID";
    public static final String keyCouponNoticeOpen = keyPrefix + "COUPON_NOTICE_OPEN";
    //最近登录类型
    public static final String keyLastLoginType = keyPrefix + "LAST_LOGIN_TYPE";
    //最近登录第三方id
    public static final String keyLastLoginForThirdId = keyPrefix + "LAST_LOGIN_FOR_THIRD_ID";
    public static final String keyUserCentryUrlAddress = keyPrefix + "USER_CENTRY_URL_ADDRESS";
    public static final String keyGameZoneUrlAddress = keyPrefix + "GAME_ZONE_URL_ADDRESS";
    //消息页面url
    public static final String keyMessageUrl = keyPrefix + "MESSAGE_URL";
    public static final String keyWxstoreUrl = keyPrefix + "WXSTORE_URL";
    public static final String keyNewUrl = keyPrefix + "NEW_URL";
    public static final String keyWxstoreAppid = keyPrefix + "WXSTORE_APPID";
    //消息是否未读
    public static final String keyMessageNotRead = keyPrefix + "MESSAAGE_IS_NOT_READ";
    //消息是否开启
    public static final String keyMessageOpen = keyPrefix + "MESSAAGE_OPEN";
    /**
     * Reset as an int to 0 by clearBaseInfo.
     */
    public static final String keyWxEwm = keyPrefix + "WX_EWM";
    //商城地址
    public static final String keyShoppingMillUrl = keyPrefix + "SHOPPINGMILL_URL";
    //是否提示绑定手机
    public static final String keyBindMobileTips = keyPrefix + "BIND_MOBILE_TIPS";
    //登录手机号和验证码
    public static final String keyLoginPhone = keyPrefix + "LOGIN_PHONE";
    public static final String keyPhoneVercode = keyPrefix + "PHONE_VERCODE";
    public static final String keyPhoneH5OrderId = keyPrefix + "PHONE_H5_ORDERID";
    public static final String keyMenuUserCent = keyPrefix + "MENUE_USERCENT";
    public static final String keyIsRank = keyPrefix + "IS_RANK";

    public static final String keyPrivateUrl = keyPrefix + "PRIVATE_URL";
    public static final String keyDanjiFirstLoginTime = keyPrefix + "DANJI_FOIRST_LOGIN_TIME";

    public static final String keyDanjiAccountUpdate = keyPrefix + "DANJI_ACCOUNT_UPDATE";
    public static final String keyDanjiRank = keyPrefix + "DANJI_RANK";
    public static final String keyDanjiAchive = keyPrefix + "DANJI_ACHIVE";
    public static final String keyDanjiBulletin = keyPrefix + "DANJI_BULLETIN";
    public static final String keyDanjiGift = keyPrefix + "DANJI_GIFT";
    public static final String keyDanjiBbs = keyPrefix + "DANJI_BBS";
    public static final String keyFirstLoginFlag = keyPrefix + "FIRST_LOGIN_FLAG";
    public static final String keyLoginState = keyPrefix + "LOGIN_STATE";
    public static final String keyProtocolDigest = keyPrefix + "PROTOCOL_DIGEST";
    /**
     * Stored as an int, not a boolean, because isProtocolAlwaysShown reads it through getIntValue.
     */
    public static final String keyProtocolAlwaysShown = keyPrefix + "PROTOCOL_ALWAYS_SHOWN";
    public static final String keySmsBody = keyPrefix + "SMS_BODY";
    public static final String keySmsNumber = keyPrefix + "SMS_NUMBER";

    public static String getWxstoreAppid(Context c) {
        return getStringValue(c, keyWxstoreAppid);
    }

    /**
     * Reads the string under the literal key "aw", outside the SDK_EXT_ prefix; "" when absent or
     * when the context is null.
     */
    public static String getStoredAw(Context context) {
        return getStringValue(context, "aw");
    }

    /**
     * Returns Integer.MIN_VALUE, not 0, when no count was ever stored or the context is null;
     * after clearBaseInfo it returns 0.
     */
    public static int getMessageNotReadCount(Context context) {
        return getIntValue(context, keyMessageNotRead);
    }

    public static String getDanjiFirstLoginTime(Context context) {
        return getStringValue(context, keyDanjiFirstLoginTime);
    }

    public static String getCouponNoticeId(Context context) {
        return getStringValue(context, keyCouponNoticeId);
    }

    /**
     * Goes through getBooleanValue, so an unset key or a null context reads as open (true).
     */
    public static boolean isCouponNoticeOpen(Context context) {
        return getBooleanValue(context, keyCouponNoticeOpen);
    }

    /**
     * Integer.MIN_VALUE means no login type has been recorded; any stored value, including 0,
     * comes back unchanged.
     */
    public static int getLastLoginType(Context context) {
        return getIntValue(context, keyLastLoginType);
    }

    public static int getMenuUserCent(Context context) {
        return getIntValue(context, keyMenuUserCent);
    }

    public static String getLastLoginForThirdId(Context context) {
        return getStringValue(context, keyLastLoginForThirdId);
    }

    public static String getLoginPhone(Context context) {
        return getStringValue(context, keyLoginPhone);
    }

    public static String getPhoneVercode(Context context) {
        return getStringValue(context, keyPhoneVercode);
    }

    public static String getPhoneH5OrderId(Context context) {
        return getStringValue(context, keyPhoneH5OrderId);
    }

    /**
     * Kept as a string, so callers compare text rather than a boolean; "" when never set.
     */
    public static String getRegisterSwitch(Context c) {
        return getStringValue(c, keyRegisterSwitch);
    }

    public static String getRealnameUrl(Context c) {
        return getStringValue(c, keyRealnameUrl);
    }

    public static String getChargeRealnameUrl(Context c) {
        return getStringValue(c, keyChargeRealnameUrl);
    }

    public static String getStoredBf(Context context) {
        return getStringValue(context, "bf");
    }

    public static String getStoredBh(Context context) {
        return getStringValue(context, "bh");
    }

    public static String getRedpaperUrl(Context c) {
        return getStringValue(c, keyRedpaperUrl);
    }

    public static String getGameConventionUrl(Context c) {
        return getStringValue(c, keyGameConventionUrl);
    }

    public static String getChildRuleUrl(Context c) {
        return getStringValue(c, keyChildRuleUrl);
    }

    public static String getCancelationUrl(Context c) {
        return getStringValue(c, keyCancelationUrl);
    }

    public static String getUserGuideUrl(Context c) {
        return getStringValue(c, keyUserGuideUrl);
    }

    // Defaults to true when stored value is absent, but false without a context
    public static boolean isBindMobileTips(Context c) {
        boolean ret = false;
        if(c != null) {
            SharedPreferences settings = c.getSharedPreferences(prefsName, 0);
            if(settings != null) {
                ret = settings.getBoolean(keyBindMobileTips, true);
            }
        }

        return ret;
    }

    /**
     * Overwrites eight entries with "" or 0 instead of removing them, so a later
     * getMessageNotReadCount returns 0 rather than the Integer.MIN_VALUE absent marker. A null
     * context makes the call do nothing. Each put is its own commit, so the entries are cleared
     * one at a time.
     */
    public static void clearBaseInfo(Context c) {
        if(c != null) {
            putStringValue(c, keyGameZoneUrlAddress, "");
            // The literal "z" key is the same one getStoredZ reads.
            putStringValue(c, "z", "");
            putStringValue(c, keyUserCentryUrlAddress, "");
            putStringValue(c, keyMessageUrl, "");
            putStringValue(c, keyWxstoreUrl, "");
            putStringValue(c, keyNewUrl, "");
            putIntValue(c, keyMessageNotRead, 0);
            putIntValue(c, keyWxEwm, 0);
        }
    }

    public static String getStoredA(Context context) {
        return getStringValue(context, "a");
    }

    /**
     * c must not be null: putIntValue dereferences it directly, unlike the getters.
     */
    public static void setLastLoginType(Context c, int loginType) {
        putIntValue(c, keyLastLoginType, loginType);
    }

    public static void setStoredG(Context context, String value) {
        putStringValue(context, "g", value);
    }

    /**
     * No null check, so c is dereferenced at once. commit() writes synchronously on the calling
     * thread before returning.
     */
    public static void putIntValue(Context c, String key, int value) {
        SharedPreferences settings = c.getSharedPreferences(prefsName, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Two separate commits, phone first and code second, so a reader between them sees the new
     * phone with the previous code.
     */
    public static void setLoginPhoneAndCode(Context c, String phone, String vercode) {
        putStringValue(c, keyLoginPhone, phone);
        putStringValue(c, keyPhoneVercode, vercode);
    }

    /**
     * Same write pattern as putIntValue; values stored here are read back by getBooleanValue,
     * whose default is true.
     */
    public static void putBooleanValue(Context c, String key, boolean value) {
        SharedPreferences settings = c.getSharedPreferences(prefsName, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void setCouponNoticeOpen(Context c, boolean open) {
        putBooleanValue(c, keyCouponNoticeOpen, open);
    }

    public static String getStoredB(Context context) {
        return getStringValue(context, "b");
    }

    public static void setCouponNoticeId(Context c, String noticeId) {
        putStringValue(c, keyCouponNoticeId, noticeId);
    }

    /**
     * Passing null as value makes SharedPreferences remove the key, after which getStringValue
     * returns "" again.
     */
    public static void putStringValue(Context c, String key, String value) {
        SharedPreferences settings = c.getSharedPreferences(prefsName, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void setIsRank(Context c, boolean value) {
        putBooleanValue(c, keyIsRank, value);
    }

    public static String getStoredC(Context context) {
        return getStringValue(context, "c");
    }

    public static void setLastLoginForThirdId(Context c, String id) {
        putStringValue(c, keyLastLoginForThirdId, id);
    }

    public static void setBindMobileTips(Context c, boolean value) {
        putBooleanValue(c, keyBindMobileTips, value);
    }

    /**
     * Reads via LoginApiClient.appContext rather than the context argument, so it returns ""
     * whenever that static is null.
     */
    public static String getDanjiBbs(Context context) {
        return getStringValue(LoginApiClient.appContext, keyDanjiBbs);
    }

    public static void setDanjiFirstLoginTime(Context c, String time) {
        putStringValue(c, keyDanjiFirstLoginTime, time);
    }

    /**
     * Like getDanjiBbs, reads the literal key "bo" through LoginApiClient.appContext, giving ""
     * while that static is null.
     */
    public static String getStoredBo(Context context) {
        return getStringValue(LoginApiClient.appContext, "bo");
    }

    public static void setPhoneVercode(Context c, String vercode) {
        putStringValue(c, keyPhoneVercode, vercode);
    }

    /**
     * Reads the literal key "wxQRcodeUrl". A value starting with http: has that prefix swapped for
     * https:; the startsWith test makes the first match of replaceFirst the leading one, and any
     * other value, including "", comes back unchanged.
     */
    public static String getWxQrCodeUrl(Context context) {
        String url = getStringValue(context, "wxQRcodeUrl");
        if(url.startsWith("http:")) {
            url = url.replaceFirst("http:", "https:");
        }

        return url;
    }

    public static void setPhoneH5OrderId(Context c, String orderId) {
        putStringValue(c, keyPhoneH5OrderId, orderId);
    }

    public static String getStoredAv(Context context) {
        return getStringValue(context, "av");
    }

    public static void setPrivateUrl(Context c, String v) {
        putStringValue(c, keyPrivateUrl, v);
    }

    public static String getStoredE(Context context) {
        return getStringValue(context, "e");
    }

    public static void setRegisterSwitch(Context c, String v) {
        putStringValue(c, keyRegisterSwitch, v);
    }

    public static String getStoredF(Context context) {
        return getStringValue(context, "f");
    }

    public static void setGameConventionUrl(Context c, String v) {
        putStringValue(c, keyGameConventionUrl, v);
    }

    public static String getStoredG(Context context) {
        return getStringValue(context, "g");
    }

    public static void setChildRuleUrl(Context c, String v) {
        putStringValue(c, keyChildRuleUrl, v);
    }

    public static String getPrivateUrl(Context c) {
        return getStringValue(c, keyPrivateUrl);
    }

    public static void setCancelationUrl(Context c, String v) {
        putStringValue(c, keyCancelationUrl, v);
    }

    /**
     * Unlike the other short keys, "h" is read as an int, with Integer.MIN_VALUE when absent.
     */
    public static int getStoredH(Context context) {
        return getIntValue(context, "h");
    }

    public static void setUserGuideUrl(Context c, String v) {
        putStringValue(c, keyUserGuideUrl, v);
    }

    public static String getStoredM(Context context) {
        return getStringValue(context, "m");
    }

    /**
     * Every string getter in the class goes through here, so "" is the uniform result for a
     * missing key or a null context.
     */
    public static String getStringValue(Context c, String key) {
        String ret = "";
        if(c != null) {
            SharedPreferences settings = c.getSharedPreferences(prefsName, 0);
            if(settings != null) {
                ret = settings.getString(key, "");
            }
        }

        return ret;
    }

    /**
     * Integer.MIN_VALUE is the absent marker, leaving 0 and other ints free as real stored values.
     */
    public static int getIntValue(Context c, String key) {
        int ret = Integer.MIN_VALUE;
        if(c != null) {
            SharedPreferences settings = c.getSharedPreferences(prefsName, 0);
            if(settings != null) {
                ret = settings.getInt(key, Integer.MIN_VALUE);
            }
        }

        return ret;
    }

    public static String getStoredN(Context context) {
        return getStringValue(context, "n");
    }

    public static String getStoredO(Context context) {
        return getStringValue(context, "o");
    }

    /**
     * Defaults to true both for a missing key and for a null context, unlike isBindMobileTips,
     * which returns false without a context.
     */
    public static boolean getBooleanValue(Context c, String key) {
        boolean ret = true;
        if(c != null) {
            SharedPreferences settings = c.getSharedPreferences(prefsName, 0);
            if(settings != null) {
                ret = settings.getBoolean(key, true);
            }
        }

        return ret;
    }

    public static String getStoredS(Context context) {
        return getStringValue(context, "s");
    }

    public static String getStoredZ(Context context) {
        return getStringValue(context, "z");
    }

    public static String getUserCentryUrlAddress(Context c) {
        return getStringValue(c, keyUserCentryUrlAddress);
    }

    public static String getGameZoneUrlAddress(Context c) {
        return getStringValue(c, keyGameZoneUrlAddress);
    }

    public static String getStoredAx(Context context) {
        return getStringValue(context, "ax");
    }

    public static String getStoredAy(Context context) {
        return getStringValue(context, "ay");
    }

    /**
     * Boxes the primitive from getBooleanValue, so it never returns null; an unset key gives TRUE.
     */
    public static Boolean getIsRank(Context c) {
        return getBooleanValue(c, keyIsRank);
    }

    /**
     * Int read with Integer.MIN_VALUE when never stored, so callers must test for a concrete
     * value.
     */
    public static int getMessageOpen(Context context) {
        return getIntValue(context, keyMessageOpen);
    }

    public static String getMessageUrl(Context c) {
        return getStringValue(c, keyMessageUrl);
    }

    public static String getWxstoreUrl(Context c) {
        return getStringValue(c, keyWxstoreUrl);
    }

    public static String getNewUrl(Context c) {
        return getStringValue(c, keyNewUrl);
    }

    public static void setFirstLoginFlag(Context c, boolean value) {
        putBooleanValue(c, keyFirstLoginFlag, value);
    }

    public static void setLoginState(Context c, boolean loggedIn) {
        putBooleanValue(c, keyLoginState, loggedIn);
    }

    /**
     * Digest of the last protocol text shown at login; "" before the first.
     */
    public static String getProtocolDigest(Context c) {
        return getStringValue(c, keyProtocolDigest);
    }

    public static void setProtocolDigest(Context c, String digest) {
        putStringValue(c, keyProtocolDigest, digest);
    }

    /**
     * True only when 1 is stored; absent gives false.
     */
    public static boolean isProtocolAlwaysShown(Context c) {
        return getIntValue(c, keyProtocolAlwaysShown) == 1;
    }

    /** Text of the find-password SMS; "" when none is configured. */
    public static String getSmsBody(Context c) {
        return getStringValue(c, keySmsBody);
    }

    /** Number the find-password SMS goes to; "" when none is configured. */
    public static String getSmsNumber(Context c) {
        return getStringValue(c, keySmsNumber);
    }

    /**
     * Hosts of the SDK's own web pages, whose images may be saved by a long press.
     */
    public static java.util.List<String> getImageSaveHosts(Context c) {
        // Builds a new list on each call, holding six entries in the array's order; duplicate
        // hosts are kept.
        java.util.List<String> hosts = new java.util.ArrayList<String>();
        String[] sdkHosts = { SdkConfig.MAIN_SDK_HOST, SdkConfig.ALT_SDK_HOST, SdkConfig.MAIN_SERVICE_HOST,
                SdkConfig.ALT_SERVICE_HOST, SdkConfig.MAIN_SERVICE_HOST2, SdkConfig.ALT_SERVICE_HOST2 };
        for (String host : sdkHosts) {
            // Cuts each constant at its first '/', so a value of the form host/path contributes
            // only host, and a value without '/' is added whole.
            int slash = host.indexOf('/');
            hosts.add(slash < 0 ? host : host.substring(0, slash));
        }
        return hosts;
    }
}
