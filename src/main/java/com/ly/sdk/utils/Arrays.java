/*
 * Delegates string-in-array lookup to StringUtil.containsString.
 */
package com.ly.sdk.utils;

import com.peldevik.sdk.common.util.StringUtil;

public class Arrays {

    /**
     * 数组中是否有该字符串
     */
    public static boolean contain(String[] arr, String s) {
        return StringUtil.containsString(arr, s);
    }
}
