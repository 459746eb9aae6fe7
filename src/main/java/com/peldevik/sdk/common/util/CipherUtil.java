package com.peldevik.sdk.common.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher of the server traffic (under gzip) and of the local account file: AES/ECB/PKCS5Padding
 * with the fixed 128-bit key below. All members are static; getInstance() serves the callers that
 * go through an instance. Failures give null. Plain Java (no Android calls), so a server can use it.
 */
public class CipherUtil {

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	private static final byte[] KEY = {
			0x63, 0x6d, 0x67, 0x65, 0x5f, 0x73, 0x64, 0x6b,
			0x5f, 0x63, 0x69, 0x70, 0x68, 0x65, 0x72, 0x31 };

	private static final CipherUtil instance = new CipherUtil();

	private CipherUtil() {
	}

	public static CipherUtil getInstance() {
		return instance;
	}

	public static byte[] encrypt(byte[] data) {
		if (data == null) {
			return null;
		}
		return run(Cipher.ENCRYPT_MODE, data, 0, data.length);
	}

	public static byte[] decrypt(byte[] data) {
		if (data == null) {
			return null;
		}
		return decrypt(data, 0, data.length);
	}

	public static byte[] decrypt(byte[] data, int offset, int length) {
		if (data == null) {
			return null;
		}
		return run(Cipher.DECRYPT_MODE, data, offset, length);
	}

	private static byte[] run(int mode, byte[] data, int offset, int length) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(mode, new SecretKeySpec(KEY, "AES"));
			return cipher.doFinal(data, offset, length);
		} catch (Exception e) {
			return null;
		}
	}
}
