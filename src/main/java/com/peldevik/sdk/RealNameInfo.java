/*
 * Mutable record of a real-name verification result: age, birthday, document number and type,
 * overseas flag and verification status, with the codes for status and document type.
 */
package com.peldevik.sdk;

/**
 * 实名认证结果
 */
public class RealNameInfo {

    /**
     * -1 means no age is known yet.
     */
    public int age = -1;//年龄/防沉迷年龄
    public String birthday = ""; // 实名制生日
    public String  verifyTime = ""; // 结果验证时间

    public boolean isBindTel = false;

    public String  personId = null; //证件编号
    /**
     * Defaults to CARDTYPE_SFZ (0); the constant may be used before its declaration because it is
     * a compile-time constant.
     */
    public int cardType  = CARDTYPE_SFZ; //证件类型
    public boolean overseaUser = false; //是否为海外用户
    /**
     * Starts as VERIFYRESULT_UNVERIFYED (1); 2 and 3 mark a checked result that is valid or
     * invalid.
     */
    public int verifyStatus = VERIFYRESULT_UNVERIFYED; //实名制验证状态


    /**
     * 验证结果 - 未验证
     */
    public final static int VERIFYRESULT_UNVERIFYED = 1;

    /**
     * 验证结果 - 已验证,状态为有效
     */
    public final static int VERIFYRESULT_EFFECTIVE = 2;

    /**
     * 验证结果 - 已验证,状态为无效
     */
    public final static int VERIFYRESULT_INVALID = 3;

    /**
     * 证件类型 - 身份证
     */
    public final static int CARDTYPE_SFZ = 0;

    /**
     * 证件类型
     */
    public final static int CARDTYPE_CHZ = 1;

    /**
     * 证件类型
     */
    public final static int CARDTYPE_OHZ = 2;

    /**
     * 证件类型 - 其它
     */
    public final static int CARDTYPE_OTH = 3;

    @Override
    public String toString() {
        // isBindTel and verifyStatus are not included in the string.
        return "RealNameInfo(age=" + age
                + ",birthday=" + birthday
                + ",verifyTime=" + verifyTime
                + ",personId=" + personId
                + ",cardType=" + cardType
                + ",overseaUser=" + overseaUser + ")";
    }
}
