/*
 * Maps the real-name flag and age to one of three age types. A missing real name takes priority
 * over age.
 */
package com.tormerel.jtlyanalytics.addiction.entity;

import android.util.Log;

/**
 * 实名信息：未实名或年龄未知(-1)为游客，18岁及以上为成年，其余为未成年。
 */
public class AddictionRealNameInfo {

    public static final int AGE_TYPE_UN_REALNAME = 0;
    public static final int AGE_TYPE_JUVENILE = 1;
    public static final int AGE_TYPE_ADULT = 2;

    private boolean isRealName;
    private int age;

    public AddictionRealNameInfo(boolean isRealName, int age) {
        this.isRealName = isRealName;
        this.age = age;
    }

    public int getAge() {
        return age;
    }

    /**
     * Examples: (false, 30) gives UN_REALNAME; (true, -1) gives UN_REALNAME; (true, 17) gives
     * JUVENILE; (true, 18) gives ADULT.
     */
    public int getRealNameAgeType() {
        if (!isRealName || age < 0) {
            return AGE_TYPE_UN_REALNAME;
        }
        return age >= 18 ? AGE_TYPE_ADULT : AGE_TYPE_JUVENILE;
    }

    /**
     * Logs at info level whatever the debug switch is.
     */
    public void debugRealNameType() {
        Log.i("updateRealNameInfo", toString() + " ageType = " + getRealNameAgeType());
    }

    @Override
    public String toString() {
        return "AddictionRealNameInfo{isRealName=" + isRealName + ", age=" + age + '}';
    }
}
