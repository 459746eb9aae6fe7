/*
 * Shows at most one PrivacyDialog at a time using static state, ignoring showDialog calls while a
 * dialog exists. The dialog is built and shown on the UI thread. Its result dismisses it, forwards
 * the boolean to the stored callback, and clears the reference so a later call can open a new
 * dialog.
 */
package com.peldevik.sdk.dialog;

import android.app.Activity;

import com.peldevik.sdk.privacy.PrivacyDialog;

public class ProtocolDialogHelper {
    private static PrivacyDialog protocolDialog;

    private static DialogCallback callback;

    public static void showDialog(final Activity activity, final int dialogType, final DialogCallback callback) {
        if (protocolDialog == null) {
            // Kept in a static field so the inner listener forwards the result to the caller that
            // opened the dialog.
            ProtocolDialogHelper.callback = callback;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    protocolDialog = new PrivacyDialog(activity, dialogType, new DialogCallback() {
                        @Override
                        public void onResult(boolean result) {
                            protocolDialog.dismiss();
                            ProtocolDialogHelper.callback.onResult(result);
                            // Cleared after forwarding, which allows the next showDialog to create
                            // a fresh dialog.
                            protocolDialog = null;
                        }
                    });
                    protocolDialog.show();
                }
            });
        }
    }

    public interface DialogCallback {
        void onResult(boolean result);
    }
}
