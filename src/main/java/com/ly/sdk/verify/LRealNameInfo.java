/*
 * Immutable pair of a real-name flag and an age, set once in the constructor and exposed through
 * getters and toString.
 */
package com.ly.sdk.verify;

/**
 * 实名结果：是否成年实名，年龄（未知为 -1）
 */
public class LRealNameInfo {
    private final boolean realName;
    private final int age;

    public LRealNameInfo(boolean realName, int age) {
        this.realName = realName;
        this.age = age;
    }

    public boolean isRealName() {
        return realName;
    }

    public int getAge() {
        return age;
    }

    @Override
    public String toString() {
        return "LRealNameInfo{realName=" + realName + ", age=" + age + "}";
    }
}
