/*
 * Keeps downloaded images as files on external storage, one file per URL, named by the lowercase
 * hex MD5 of the URL inside a picture_cache folder at the storage root. readBitmap and writeBitmap
 * act only when the app holds WRITE_EXTERNAL_STORAGE and storage is mounted, and otherwise do
 * nothing. Errors are printed and swallowed, so a failed read just yields null.
 */
package com.peldevik.sdk.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.peldevik.sdk.common.util.AppUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 存储到磁盘的内容
 */
public class DiskImageCache {

	private static final String CACHE_DIR_NAME = "/picture_cache";

	/**
	 * Returns null on a miss, missing permission, unmounted storage, or any read or decode
	 * failure; the stream is closed even when decoding throws.
	 */
	public Bitmap readBitmap(Context appActivity, String url) {
		Bitmap bmp = null;
		if (AppUtil.hasPermission(appActivity, "android.permission.WRITE_EXTERNAL_STORAGE")) { // 判断是否有访问SD卡权限
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				try {
					String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + CACHE_DIR_NAME;
					
					File file = new File(folder, md5Hex(url));
					if (file.exists()) {
						FileInputStream fis = new FileInputStream(file);
						try {
							bmp = BitmapFactory.decodeStream(fis);
						} finally {
							fis.close();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		return bmp;
	}

	/**
	 * 转换编码为MD5
	 */
	public String md5Hex(String str) {
		// Each digest byte is masked to 0..255 and written as two hex digits, so the 16 bytes give
		// a 32-character name. If MD5 or UTF-8 is unavailable, the initial value is returned
		// unchanged.
		String md5String = "";
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(str.getBytes("UTF-8"));
			byte[] bitBuffer = md5.digest();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < bitBuffer.length; i++) {
				// Pads single-digit values: a byte of 0x0A yields "a", which becomes "0a".
				if (Integer.toHexString(0xFF & bitBuffer[i]).length() == 1) {
					sb.append("0").append(Integer.toHexString(0xFF & bitBuffer[i]));
				} else {
					sb.append(Integer.toHexString(0xFF & bitBuffer[i]));
				}
			}
			md5String = sb.toString();
		} catch (NoSuchAlgorithmException error) {
		} catch (UnsupportedEncodingException e) {
		}
		return md5String;
	}
	
	public void writeBitmap(Context appActivity, String url, Bitmap bitmap) {

		if (AppUtil.hasPermission(appActivity, "android.permission.WRITE_EXTERNAL_STORAGE")) { // 判断是否有访问SD卡权限
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				try {
					String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + CACHE_DIR_NAME;
					File dir = new File(folder);
					if (!dir.exists() || !dir.isDirectory()) {
						// Creates the folder on first write; if that fails, opening the stream
						// throws and the catch below swallows it.
						dir.mkdirs();
					}
					String fileName=md5Hex(url);
					File file = new File(dir,fileName );
					OutputStream os = new FileOutputStream(file);
					try {
						// Stores as JPEG at quality 100 whatever the source format, overwriting
						// any earlier file for the same URL.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
					} finally {
						os.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
