/*
 * Builds its layout and widgets by resource name at runtime, then sets the button layout from
 * type. Only EXIT_GAME_TOURIST_TIME_TIP keeps both buttons; every other type becomes a single exit
 * button. Each button closes the dialog before calling back.
 */
package com.tormerel.jtlyanalytics.addiction.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * 防沉迷提示框。游客时长提醒有“继续游戏”(cancel)和“去实名”(toreal)两个按钮；
 * 其余类型为踢出提示，只有“退出游戏”(cancel)。不可用返回键关闭。
 */
public class RatingWarnDialog extends Dialog {

    public static final int EXIT_GAME_TOURIST_TIMEOUT = 1;
    public static final int EXIT_GAME_NOAGE_TIMEOUT = 2;
    public static final int EXIT_GAME_NOAGE_TIME_LIMIT = 4;
    /**
     * The only type that keeps the toreal button and the layout's own text on cancel.
     */
    public static final int EXIT_GAME_TOURIST_TIME_TIP = 5;

    public interface WarnCallBackInterface {
        void cancel();

        void toreal();
    }

    public RatingWarnDialog(Activity activity, int type, String tips, final WarnCallBackInterface callBack) {
        super(activity);
        // A transparent window background, so only the layout's own drawing shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither the back key nor an outside touch closes the dialog, so a button callback is
        // always how it ends.
        setCancelable(false);
        // Names are resolved with getIdentifier, which returns 0 when a name is missing from the
        // host package.
        setContentView(getId(activity, "slyx_rating_warn_dialog_view", "layout"));

        ((TextView) findViewById(getId(activity, "slyx_rating_warn_content", "id"))).setText(tips);
        Button cancel = (Button) findViewById(getId(activity, "slyx_rating_warn_cancel", "id"));
        Button toreal = (Button) findViewById(getId(activity, "slyx_rating_warn_toreal", "id"));
        // Any value other than 5, including ones not defined here, is treated as a kick dialog.
        if (type != EXIT_GAME_TOURIST_TIME_TIP) {
            cancel.setText("退出游戏");
            toreal.setVisibility(View.GONE);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so a callback that exits or opens a
                // new dialog finds this one already closed.
                dismiss();
                callBack.cancel();
            }
        });
        toreal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callBack.toreal();
            }
        });
    }

    private static int getId(Activity activity, String name, String type) {
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }
}
