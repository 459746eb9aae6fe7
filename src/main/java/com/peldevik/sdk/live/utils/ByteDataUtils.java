/*
 * Static byte helpers: integer parsing with a fallback, PNG encoding of a Bitmap, draining a
 * stream, downloading a URL body, and reading a byte range from a file. downloadBytes delegates
 * its body read to readStream. Most failure paths log and return null, or return the default
 * value, instead of throwing.
 */
package com.peldevik.sdk.live.utils;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ByteDataUtils {
    private static final String TAG = "live_sdk";

    /**
     * Null, empty and unparsable input all yield the default. For example "12" gives 12, while
     * "abc", "" or "9999999999" give defaultData.
     */
    public static int parseIntOrDefault(String intString, int defaultData) {
        try {
            if (intString != null && intString.length() > 0) {
                return Integer.parseInt(intString);
            }
        } catch (Exception e) {
        }
        return defaultData;

    }


    /**
     * PNG is lossless, so the quality argument 100 has no effect on the output. Recycling happens
     * after compress has copied the pixels into the stream, so the returned bytes stay valid. The
     * caller must not use the bitmap afterwards when recycle is true.
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

        if (recycle) {
            bitmap.recycle();
        }
        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Reads one byte per call until end of stream and does not close the input; the caller owns
     * it. Any exception, including a null stream, is caught and yields null.
     */
    public static byte[] readStream(InputStream in) {
        byte[] data = null;
        try {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            int ch;
            while ((ch = in.read()) != -1) {
                outStream.write(ch);
            }
            data = outStream.toByteArray();
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }


    /**
     * Any non-200 status leaves in null, so readStream fails inside its own catch and returns
     * null. Malformed URLs and IO errors also end in null. The finally block closes the stream and
     * disconnects whichever of the two was opened.
     */
    public static byte[] downloadBytes(String url) {
        InputStream in = null;
        HttpURLConnection con = null;
        try {
            URL u = new URL(url);
            con = (HttpURLConnection) u.openConnection();
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                in = con.getInputStream();
            }
            return readStream(in);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (con != null) {
                con.disconnect();
            }
        }
        return null;
    }

    /**
     * @param filename file name of the file
     * @param off      the start offset of the data
     * @param len      the number of bytes to read
     * @return the bytes of this file
     */

    public static byte[] readFromFile(String filename, int off, int len) {
        byte[] data = null;
        if (null == filename) {
            return null;
        }

        File f = new File(filename);
        if (!f.exists()) {
            Log.i(TAG, "readFromFile: file not found");
            return null;
        }
        // A len of -1 means read the whole file. For a 100-byte file, off 0 and len -1 becomes len
        // 100.
        if (len == -1) {
            len = (int) f.length();
        }
        Log.d(TAG, "readFromFile : offset = " + off + " len = " + len + " offset + len = " + (off + len));
        if (off < 0) {
            Log.e(TAG, "readFromFile invalid offset:" + off);
            return null;
        }
        if (len <= 0) {
            Log.e(TAG, "readFromFile invalid len:" + len);
            return null;
        }
        // The range must lie inside the file. For a 100-byte file, off 90 and len 20 gives 110 >
        // 100, so the method returns null.
        if (off + len > (int) f.length()) {
            Log.e(TAG, "readFromFile invalid file len:" + f.length());
            return null;
        }
        RandomAccessFile rf = null;
        try {
            rf = new RandomAccessFile(filename, "r");
            byte[] buf = new byte[len];
            rf.seek(off);
            // readFully either fills the whole buffer or throws. data therefore stays null unless
            // exactly len bytes were read.
            rf.readFully(buf);
            data = buf;
        } catch (Exception e) {
            Log.e(TAG, "readFromFile : errMsg = " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (rf != null) {
                try {
                    rf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }
}
