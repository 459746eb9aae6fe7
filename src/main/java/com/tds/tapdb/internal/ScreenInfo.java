/*
 * Caches the display's pixel width and height from the first call; later calls reuse that array
 * and ignore their context, so later size changes are not seen.
 */
package com.tds.tapdb.internal;

import android.content.Context;
import android.util.DisplayMetrics;

final class ScreenInfo {
    private static int[] screenSize;

    public static int[] getScreenSize(final Context context) {
        if (ScreenInfo.screenSize == null) {
            final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            ScreenInfo.screenSize = new int[]{displayMetrics.widthPixels, displayMetrics.heightPixels};
        }
        return ScreenInfo.screenSize;
    }
}
