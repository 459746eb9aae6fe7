/*
 * Title-less, non-cancelable dialog built from a named layout with two buttons. A click is
 * reported to ChoiceCallback as true for the cancel button and false for the connect button.
 * Resource ids are looked up by name through ResUtil, and the shown code never dismisses the
 * dialog.
 */
package com.peldevik.sdk.common.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.peldevik.sdk.utils.ResUtil;

public class WaitingDialog extends Dialog implements
        android.view.View.OnClickListener {
    private Button cancelButton;
    private Button confirmButton;
    private ChoiceCallback listener = null;
    private LayoutInflater inflater;

    public WaitingDialog(final Context context, ChoiceCallback l) {
        super(context, ResUtil.getStyleId(context, "slyx_waiting_dialog"));
        this.listener = l;
        // requestWindowFeature has to run before setContentView, which initViews calls next.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches cannot close it.
        setCancelable(false);
        this.inflater = LayoutInflater.from(getContext());
        initViews();
    }

    private void initViews() {
        try {
            View view = inflater.inflate(ResUtil.getLayoutId(getContext(), "slyx_alertdialog_view"), null);
            setContentView(view);
            cancelButton = (Button)view.findViewById(ResUtil.getId(getContext(), "btn_cancel"));
            cancelButton.setOnClickListener(this);
            confirmButton = (Button)view.findViewById(ResUtil.getId(getContext(), "btn_connect"));
            confirmButton.setOnClickListener(this);
        } catch (Exception e) {
            // If inflation or id lookup fails, the error is only logged and the buttons may stay
            // null.
            Logger2.logError("UI hava a problem");
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved again on every click; listener must be non-null.
        if(ResUtil.getId(getContext(), "btn_cancel") == v.getId()) {
            listener.onChoice(true);
        } else if (ResUtil.getId(getContext(), "btn_connect")  == v.getId()) {
            listener.onChoice(false);
        }
    }

    public interface ChoiceCallback {
        void onChoice(boolean cancel);
    }
}
