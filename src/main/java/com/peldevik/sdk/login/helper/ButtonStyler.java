/*
 * Restyles one button for one of three states: start, download or install. Each method looks up a
 * string and a drawable by resource name through ResUtil, sets the text and background, and then
 * clears the padding.
 */
package com.peldevik.sdk.login.helper;

import android.content.Context;
import android.widget.Button;

import com.peldevik.sdk.common.util.StringResUtil;
import com.peldevik.sdk.utils.ResUtil;

public class ButtonStyler {
    public static void applyStartStyle(Context c, Button b) {
        b.setText(StringResUtil.getString(c, ResUtil.getStringId(c, "cmge_start_game")));
        b.setBackgroundResource(ResUtil.getDrawableId(c, "cmge_reg_btn_s"));
        // Padding is cleared after the background is set, because setting a background can apply
        // the drawable's own padding to the view.
        b.setPadding(0, 0, 0, 0);
    }

    public static void applyDownloadStyle(Context c, Button b) {
        b.setText(StringResUtil.getString(c, ResUtil.getStringId(c, "cmge_start_download")));
        // Uses the Drawable form of the setter instead of setBackgroundResource, but the visible
        // result is the same background.
        b.setBackgroundDrawable(c.getResources().getDrawable(
                ResUtil.getDrawableId(c, "cmge_login_bt_s")));
        b.setPadding(0, 0, 0, 0);
    }

    public static void applyInstallStyle(Context c, Button b) {
        b.setText(StringResUtil.getString(c, ResUtil.getStringId(c, "cmge_start_install")));
        b.setBackgroundResource(ResUtil.getDrawableId(c, "cmge_install_btn_s"));
        b.setPadding(0, 0, 0, 0);
    }
}
