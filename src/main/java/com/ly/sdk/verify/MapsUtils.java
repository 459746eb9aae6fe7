/*
 * Builds the request signature that LYProxy.post attaches as sign.
 */
package com.ly.sdk.verify;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名：参数按键名排序拼成 k1=v1&k2=v2，末尾接 appKey，取 MD5（小写十六进制）。
 */
public class MapsUtils {

    public static String sign(Map<String, String> params, String appKey) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy sorts keys in natural String order, and the appKey is appended with no
        // separator. For example, {b=2, a=1} with key K signs the text a=1&b=2K.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        sb.append(appKey == null ? "" : appKey);
        return md5(sb.toString());
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff avoids negative values, and %02x pads each byte to two lowercase hex
                // digits, giving 32 characters in total.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Checked exceptions are wrapped in an unchecked IllegalStateException, so sign
            // declares none.
            throw new IllegalStateException(e);
        }
    }
}
