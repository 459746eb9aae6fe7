/*
 * Checks login form input and also holds two layout helpers. Each check method returns
 * successResult when the input passes and otherwise a localized error message looked up by
 * resource name, so callers compare the result with successResult and treat any other value as the
 * message to show. The layout helpers read the system status bar height and pad a view clear of a
 * display cutout.
 */
package com.peldevik.sdk.login.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.peldevik.sdk.common.util.StringResUtil;
import com.peldevik.sdk.utils.ResUtil;

public class InputValidator {
    /**
     * Callers such as AccountStore.saveAccount compare with equals; the field is not final, so
     * reassigning it changes what every check returns.
     */
    public static String successResult = "OK";

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // getIdentifier returns 0 when the system dimension is not found, which leaves the result
        // at 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android"); // 获取状态栏高度的资源id
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static String checkUsername(String username, Context context) {
        String result = successResult;
        // Only null or "" fails; a username of spaces passes.
        if (username == null || username.equals("")) {
            result = StringResUtil.getString(context, ResUtil
                    .getStringId(context, "cmge_username_empty_error"));
        }
        return result;
    }

    public static void applySafeInsets(Activity activity, final View view) {
        if (activity == null || view == null) {
            return;
        }
        final View decorView = activity.getWindow().getDecorView();
        // Display cutouts are read only on API 28 and later; on older versions the view's padding
        // is not changed.
        if (Build.VERSION.SDK_INT >= 28) {
            // Posting defers the read until the decor view is attached; before that
            // getRootWindowInsets can return null, which the check below also handles.
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    WindowInsets insets = decorView.getRootWindowInsets();
                    if (insets == null) {
                        return;
                    }
                    DisplayCutout displayCutout = insets.getDisplayCutout();
                    if (displayCutout != null) {
                        // Replaces any existing padding on all four sides with the cutout's safe
                        // insets.
                        view.setPadding(displayCutout.getSafeInsetLeft(), displayCutout
                                .getSafeInsetTop(), displayCutout.getSafeInsetRight(),
                                displayCutout.getSafeInsetBottom());
                    }
                }
            });
        }
    }

    public static String checkPassword(String password, Context context) {
        String result = successResult;
        if (password == null || password.equals("")) {
            result = StringResUtil.getString(context, ResUtil
                    .getStringId(context, "cmge_password_empty_error"));
        }
        return result;
    }

    public static String checkPhone(String phone, Context context) {
        String result = successResult;
        if (phone == null || phone.equals("")) {
            result = StringResUtil.getString(context, ResUtil
                    .getStringId(context, "cmge_input_phone_null"));
        } else if (!phone.matches("[0-9]*")) {
            result = StringResUtil.getString(context, ResUtil
                    .getStringId(context, "cmge_input_phone_error"));
        }
        return result;
    }

    public static String checkVerifyCode(String code, Context context) {
        String result = successResult;
        // Only emptiness is checked; the code's format is not.
        if (code == null || code.equals("")) {
            result = StringResUtil.getString(context, ResUtil
                    .getStringId(context, "cmge_input_vcode_null"));
        }
        return result;
    }
}
