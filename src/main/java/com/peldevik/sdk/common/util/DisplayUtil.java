/*
 * Display helpers. Screen size, density and dp/px conversion all read DisplayMetrics from the
 * window manager's default display on each call, and nothing is cached. The other helpers scale a
 * bitmap with a matrix, encode a bitmap as WebP, turn a size number into short text, and estimate
 * the screen diagonal in inches from pixels and dpi.
 */
package com.peldevik.sdk.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;

public class DisplayUtil {
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static float getDensity(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.density;
    }

    public static int dpToPx(Context context, int dp) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // Adding 0.5 before the cast rounds to nearest for positive values: density 2.75 and 10 dp
        // give 27.5 + 0.5 = 28.0, so 28 px.
        float pxf = metrics.density * dp + 0.5f;
        return (int) (pxf);
    }

    public static int pxToDp(Context context, int px) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // Density 3.0 and 100 px give 33.33; adding 0.5 and truncating gives 33 dp.
        float dpf = px / metrics.density;
        return (int) (dpf + 0.5f);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Casting to float avoids integer division: a 200x100 bitmap scaled to 100x100 gets
        // factors 0.5 and 1.0. The last argument of createBitmap turns on filtering.
        float scaleWidth = ((float) newWidth) / w;
        float scaleHeight = ((float) newHeight) / h;
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        return result;
    }

    public static String formatSize(int size) {
        DecimalFormat df = new DecimalFormat("#.##");
        // Each branch compares against the next power of 1024 using integer division. 500 gives
        // "500K", and 2048 gives 2048/1024 = 2, so "2M". Results have at most two decimals from
        // the "#.##" pattern, so 1536 gives "1.5M".
        if (size / 1024 < 1) {
            return size + "K";
        }
        if (size / (1024 * 1024) < 1) {
            return df.format(size * 1.0 / 1024) + "M";
        }
        if (size / (1024 * 1024 * 1024) < 1) {
            return df.format(size * 1.0 / (1024 * 1024)) + "G";
        }
        return df.format(size * 1.0 * 1024 / (1024 * 1024 * 1024)) + "G";
    }

    public static byte[] compressToWebp(Bitmap bmp, boolean isRecycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality is 100, and the bitmap is recycled only after compress has written every byte
        // into the buffer, so recycling cannot change the result.
        bmp.compress(Bitmap.CompressFormat.WEBP, 100, baos);
        if (isRecycle) {
            bmp.recycle();
        }
        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getScreenInfo(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // xpi and ypi are the squared width and height in inches, so screenInches is the diagonal.
        // For example, 1080 px at 400 dpi is 2.7 in and 1920 px is 4.8 in, and sqrt(7.29 + 23.04)
        // is about 5.51 inches.
        double xpi = Math.pow((dm.widthPixels + 0.01) / dm.xdpi, 2);
        double ypi = Math.pow((dm.heightPixels + 0.01) / dm.ydpi, 2);
        double screenInches = Math.sqrt(xpi + ypi);

        String str = "";
        str += "screen size:" + screenInches + " inches\n";
        str += " widthPixels:" + dm.widthPixels + " xdpi:" + dm.xdpi + "\n";
        str += " heightPixels:" + dm.heightPixels + " ydpi:" + dm.ydpi + "\n";
        str += " density=" + dm.density + "\n";
        str += " x(inches)=" + xpi + " y(inches)=" + ypi;

        return str;
    }

    public static boolean isLargeScreen(Context context) {
        // Masking keeps only the size bits of screenLayout, and the >= test counts both large and
        // extra-large layouts.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private static boolean isTablet(Context ctx) {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);

        double screenInches = Math.sqrt(x + y);
        Log.e("screen size:", "screen size:" + screenInches + " inches");
        // A diagonal of 7 inches or more counts as a tablet; unlike getScreenInfo, no 0.01 is
        // added to the pixel counts here.
        if (screenInches >= 7.0) {
            return true;
        }
        return false;
    }
}
