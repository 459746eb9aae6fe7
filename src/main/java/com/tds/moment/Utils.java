/*
 * Stateless static helpers that share one SecureRandom. The int resource lookups all go through
 * getIdentifier, which searches the calling app's own package and returns 0 when no resource has
 * that name and type.
 */
package com.tds.moment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import java.io.Closeable;
import java.io.IOException;
import java.security.SecureRandom;

/**
 * Resource lookups by name, network state, Base64 (NO_WRAP, UTF-8) and small helpers.
 */
public class Utils {
    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private static int getIdentifier(Context context, String name, String type) {
        // Returns 0 when nothing matches, and getLayoutId, getViewId, getDrawable and getStyle
        // pass that 0 on to their callers unchanged.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawable(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyle(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    /**
     * Empty when there is no such string.
     */
    public static String getString(Context context, String name) {
        int id = getIdentifier(context, name, "string");
        // Checked first because Resources.getString with id 0 would throw
        // Resources.NotFoundException.
        return id == 0 ? "" : context.getString(id);
    }

    public static int dip2px(Context context, int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel; for example, 50 dp at density
        // 2.75 is 137.5 + 0.5, which truncates to 138 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 0 when offline; otherwise the connected network's type + 1 (wifi 2, mobile 1).
     */
    public static int getNetworkState(Context context) {
        if (context == null) {
            return 0;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Adding 1 keeps 0 free for the offline case.
        return info.getType() + 1;
    }

    public static String encodeToBase64(String text) {
        if (text == null) {
            return null;
        }
        try {
            // The JVM always supports UTF-8, so this checked exception is only rethrown as
            // unchecked.
            return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decodeFromBase64(String text) {
        if (text == null) {
            return null;
        }
        try {
            // Malformed Base64 makes Base64.decode throw IllegalArgumentException, which is not
            // caught here.
            return new String(Base64.decode(text, Base64.NO_WRAP), "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String randomStr(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is drawn uniformly from the 62 letters and digits. A length of 0
            // gives "", and a negative length throws from the StringBuilder constructor.
            sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Failures to close are swallowed so that callers in finally blocks do not lose an
                // earlier result or exception.
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
