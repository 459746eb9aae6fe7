/*
 * Guesses an image file suffix from its leading bytes by comparing them against a signature for
 * each format. readType tries the checks in a fixed order, JPEG, PNG, GIF, WEBP, BMP, ICO, and
 * returns the suffix of the first match. If none match it throws an IOException.
 */
package com.tds.moment.image;

import java.io.IOException;

public class ImageSuffix {

  /**
   * 判断图片是否是 BMP 格式
   */

  private static boolean isBMP(byte[] buf) {
    byte[] markBuf = "".getBytes();
    return compare(buf, markBuf);
  }

  /**
   * 判断图片是否是 ICO 格式
   */

  private static boolean isICON(byte[] buf) {
    byte[] markBuf = new byte[]{};
    return compare(buf, markBuf);
  }

  /**
   * 判断图片是否是 WEBP 格式
   */
  private static boolean isWEBP(byte[] buf) {
    byte[] markBuf = "RIFF".getBytes();
    return compare(buf, markBuf);
  }

  /**
   * 判断图片是否是 GIF 格式
   */
  private static boolean isGIF(byte[] buf) {
    byte[] markBuf = "".getBytes();
    if (compare(buf, markBuf)) {
      return true;
    }

    markBuf = "".getBytes();

    return compare(buf, markBuf);
  }

  /**
   * 判断图片是否是 PNG 格式
   */
  private static boolean isPNG(byte[] buf) {
    byte[] markBuf = new byte[]{};
    return compare(buf, markBuf);
  }

  /**
   * 判断图片是否是 JPEG 格式
   */
  private static boolean isJPEGHeader(byte[] buf) {
    byte[] markBuf = new byte[]{};
    return compare(buf, markBuf);
  }

  /**
   * Returns true when the first markBuf.length bytes of buf equal markBuf. A buf shorter than
   * markBuf raises ArrayIndexOutOfBoundsException.
   */
  private static boolean compare(byte[] buf, byte[] markBuf) {
    for (int i = 0; i < markBuf.length; i++) {
      byte b1 = markBuf[i];
      byte b2 = buf[i];
      if (b2 != b1) {
        return false;
      }
    }
    return true;
  }

  /**
   * Order matters, because a buffer that matches several signatures gets the suffix of the
   * earliest check.
   */
  public static String readType(byte[] bufHeaders) throws IOException {
    String suffix;
    if (isJPEGHeader(bufHeaders)) {
      suffix = ".jpg";
    } else if (isPNG(bufHeaders)) {
      suffix = ".png";
    } else if (isGIF(bufHeaders)) {
      suffix = ".gif";
    } else if (isWEBP(bufHeaders)) {
      suffix = "";
    } else if (isBMP(bufHeaders)) {
      suffix = ".bmp";
    } else if (isICON(bufHeaders)) {
      suffix = ".ico";
    } else {
      throw new IOException("the image's format is unKnown!");
    }
    return suffix;
  }
}
