/*
 * Shows a themed modal dialog with a seconds label and a cancel button, built from layout, style,
 * drawable and view ids that ResUtil looks up by name. The caller sets the number shown through
 * setSeconds. Pressing the button, or any other cancel of the dialog, runs the cancel listener,
 * which sets LoginView.sSdkInitialized to true.
 */
package com.peldevik.sdk.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peldevik.sdk.login.views.LoginView;
import com.peldevik.sdk.utils.ResUtil;

public class AutoLoginDialog extends Dialog {

    public View contentView;

    public TextView secondsText;

    public Button cancelButton;

    public AutoLoginDialog(Context context) {
        // The theme is found by its resource name at runtime through ResUtil, not through a
        // compiled resource constant.
        super(context, ResUtil.getStyleId(context, "cmge_download_dialog"));

        contentView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "cmge_auto_login_dialog"), null);
        contentView.setBackgroundResource(ResUtil.getDrawableId(context, "slyx_pay_dailog_shape"));

        setContentView(contentView);

        // These lookups work only after setContentView above, because the views live in the
        // inflated layout.
        secondsText = (TextView)findViewById(ResUtil.getId(context, "cmge_autologin_seconds_tv"));
        cancelButton = (Button)findViewById(ResUtil.getId(context, "cmge_autologin_cancel_btn"));

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() is used rather than dismiss() so that the OnCancelListener registered
                // below also runs.
                AutoLoginDialog.this.cancel();
            }
        });

        this.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LoginView.sSdkInitialized = true;
            }
        });
    }

    public void setSeconds(int seconds){
        // Appending "" turns the int into text; passing the bare int would select the TextView
        // overload that reads a string resource id.
        secondsText.setText(seconds+"");
    }

}
