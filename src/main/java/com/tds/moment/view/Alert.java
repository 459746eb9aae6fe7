/*
 * A dialog fragment whose title, message and button labels travel in its arguments bundle, while
 * the ClickStub is a plain field that only newInstance sets. onCreateDialog builds an AlertDialog
 * from the bundle and adds a button only for a non-empty label. Each button forwards to the stub
 * when one is present. onStart dismisses any instance that has no stub.
 */
package com.tds.moment.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * A two-button alert. The click stub is held by the instance, so an alert restored by the system
 * (without it) closes itself.
 */
public class Alert extends DialogFragment {
    public static final String TAG = "TapMomentAlert";

    /**
     * Not part of the saved fragment state, so an instance created any other way than through
     * newInstance has none.
     */
    private ClickStub clickStub;

    /**
     * Button hooks; subclasses call super first.
     */
    public static class ClickStub {
        public void onPositive() {
        }

        public void onNegative() {
        }
    }

    public static Alert newInstance(String title, String content, String positive, String negative,
                                    boolean cancelable, ClickStub clickStub) {
        Alert alert = new Alert();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        args.putString("positive", positive);
        args.putString("negative", negative);
        alert.setArguments(args);
        // Stored on the fragment itself, so the setting applies to the dialog it creates.
        alert.setCancelable(cancelable);
        alert.clickStub = clickStub;
        return alert;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("content"));
        // A null or empty label leaves that button out; if both labels are empty, the dialog has
        // no buttons.
        if (!TextUtils.isEmpty(args.getString("positive"))) {
            builder.setPositiveButton(args.getString("positive"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // AlertDialog closes itself after the click; the stub is called only when one
                    // was given.
                    if (clickStub != null) {
                        clickStub.onPositive();
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(args.getString("negative"))) {
            builder.setNegativeButton(args.getString("negative"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (clickStub != null) {
                        clickStub.onNegative();
                    }
                }
            });
        }
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (clickStub == null) {
            // dismissAllowingStateLoss avoids the exception a plain dismiss throws once the
            // activity's state has been saved.
            dismissAllowingStateLoss();
        }
    }
}
