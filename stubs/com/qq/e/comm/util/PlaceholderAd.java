// Stand-in helper shared by the GDT (Tencent ads) and Pangle (TT) ad SDK stand-ins: the plain placeholder view and dialog that
// take the place of a served ad, and the main-thread poster that delivers "loaded" at once.
package com.qq.e.comm.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PlaceholderAd {
    /** Error code a stand-in reports when it is given no position id. */
    public static final int NO_AD = 5004;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    /** A grey bar saying what it stands for; a click on the text is a click on the ad, the button closes. */
    public static LinearLayout view(Context context, String label, View.OnClickListener onClick, View.OnClickListener onClose) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.HORIZONTAL);
        box.setBackgroundColor(Color.parseColor("#DDDDDD"));
        TextView text = new TextView(context);
        text.setText(label);
        text.setTextColor(Color.BLACK);
        text.setGravity(Gravity.CENTER);
        text.setOnClickListener(onClick);
        box.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button close = new Button(context);
        close.setText("关闭");
        close.setOnClickListener(onClose);
        box.addView(close);
        return box;
    }

    /** A dialog holding the placeholder view; closing it dismisses the dialog. */
    public static Dialog dialog(Context context, String label, View.OnClickListener onClick) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(view(context, label, onClick, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }));
        return dialog;
    }
}
