/*
 * Encrypts UTF-8 strings to bytes and decrypts bytes back to strings, using the same PointAes
 * routines as the analytics module.
 */
package com.ly.sdk.utils;

import com.tormerel.jtlyanalyticsV2.utils.PointAes;

import java.nio.charset.Charset;

/**
 * 上报数据加解密，与埋点同一AES（PointAes）。
 */
public class SE {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static byte[] DO_ENCRYPT(String content) {
        // A null content throws NullPointerException here; unlike DO_DECRYPT, this method does not
        // check for null.
        return PointAes.Encrypt(content.getBytes(UTF8));
    }

    /**
     * 解不开时返回 null
     */
    public static String DO_DECRYPT(byte[] content) {
        if (content == null) {
            return null;
        }
        byte[] plain = PointAes.Decrypt(content);
        return plain == null ? null : new String(plain, UTF8);
    }
}
