/*
 * Renders views into bitmaps, fetches images over HTTP, and saves bitmaps to the device gallery
 * through MediaStore. buildRecord or downloadBitmap produces a Bitmap, and saveRecord (or its
 * alias saveBitmap) stores it under a title, which getFileName can derive from a URL. Errors while
 * saving or downloading are caught and logged through Logger2, so the caller gets null or a silent
 * no-op instead of an exception.
 */
package com.peldevik.sdk.login.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.peldevik.sdk.common.util.Logger2;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 账号信息截图及网页图片保存到相册。
 */
public class LoginRecordUtil {

    /**
     * 把 view 画成图片
     *
     * @param whiteBackground 是否先铺白色底
     */
    public static Bitmap buildRecord(Activity activity, View view, boolean whiteBackground) {
        int width = view.getWidth();
        int height = view.getHeight();
        // A view that has not been laid out measures 0 by 0, and createBitmap rejects a zero size,
        // so the decor view's size is used instead, with 1 for any side that is still 0. For
        // example, a 0x0 view in a 1080x0 decor gives a 1080x1 bitmap.
        if (width <= 0 || height <= 0) {
            View root = activity.getWindow().getDecorView();
            width = root.getWidth() > 0 ? root.getWidth() : 1;
            height = root.getHeight() > 0 ? root.getHeight() : 1;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new ARGB_8888 bitmap starts fully transparent, so without this fill any pixel the view
        // does not draw stays clear.
        if (whiteBackground) {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 保存图片到相册，name 为图片标题
     */
    public static void saveRecord(Activity activity, Bitmap bitmap, String name) {
        if (bitmap == null) {
            return;
        }
        try {
            // The name serves as both title and description; insertImage returns the new content
            // URI string, or null when the insert did not happen, and either result is only
            // logged.
            String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                    name, name);
            Logger2.log("saveRecord " + name + " -> " + uri);
        } catch (Exception e) {
            Logger2.log("saveRecord failed " + e.getMessage());
        }
    }

    /**
     * Alias of saveRecord, with the same null check and error handling.
     */
    public static void saveBitmap(Activity activity, Bitmap bitmap, String name) {
        saveRecord(activity, bitmap, name);
    }

    /**
     * 下载图片，失败返回 null
     */
    public static Bitmap downloadBitmap(String url) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Each timeout is 10 seconds, so a stalled host fails the call after about that long;
            // this is network I/O and must run off the main thread.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            in = conn.getInputStream();
            // decodeStream gives null when the body is not a decodable image, so a null result
            // means either a failed request or data that could not be decoded.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap;
        } catch (Exception e) {
            Logger2.log("downloadBitmap failed " + e.getMessage());
            return null;
        } finally {
            // Runs on both the success path and the failure path; an error while closing is
            // swallowed so it cannot replace the bitmap being returned.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * url 路径的最后一段
     */
    public static String getFileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        // A URL with no path, such as a bare host, has no last segment, so the current time in
        // milliseconds becomes the name.
        return name == null ? String.valueOf(System.currentTimeMillis()) : name;
    }

    public static String getHost(String url) {
        // A null url gives null, and a string without a scheme parses with a null host.
        return url == null ? null : Uri.parse(url).getHost();
    }
}
