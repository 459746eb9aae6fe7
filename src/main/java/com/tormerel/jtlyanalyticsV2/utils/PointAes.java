/*
 * Builds one shared AES encrypt cipher and one decrypt cipher from a fixed ASCII key in a static
 * initializer, then applies them to whole byte arrays. Both methods return null on any failure
 * instead of throwing. The two Cipher objects are shared static state, so concurrent callers need
 * their own synchronization.
 */
package com.tormerel.jtlyanalyticsV2.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PointAes {
    public static String ENCRYPT = "en";
    public static String DECRYPT = "de";
    private static String key = "YOUR_POINT_KEY16";
    private static Cipher encrypt;
    private static Cipher decrypt;

    static {
        try {
            byte[] raw = key.getBytes("ASCII");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher en_cipher = Cipher.getInstance("AES");
            en_cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            encrypt = en_cipher;
            Cipher de_cipher = Cipher.getInstance("AES");
            de_cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            decrypt = de_cipher;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解密
     *
     * @param sSrc 要解密的数据
     * @return 对数据解密的数据，因为采用的AES加密，所以返回的类型应该是byte类型
     */
    public static byte[] Decrypt(byte[] sSrc) {

        byte[] bs = null;
        try {
            // doFinal resets the cipher after each call, so the same instance can process the next
            // array.
            bs = decrypt.doFinal(sSrc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bs;
    }

    /**
     * 加密
     *
     * @param ssrc 要加密的数据
     * @return 加密后的数据
     */
    public static byte[] Encrypt(byte[] ssrc) {
        byte[] bs = null;
        try {
            bs = encrypt.doFinal(ssrc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bs;
    }
}
