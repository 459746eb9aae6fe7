/*
 * newInstance stores the item texts in the arguments bundle and the listener in a field.
 * onCreateDialog builds one 50 dp row per item, then a final grey cancel row with position -1, and
 * docks the window at the bottom at full width. A static weak reference to the last started sheet
 * lets dismissWhenShow close it from anywhere without keeping it alive. A sheet started without a
 * listener dismisses itself.
 */
package com.tds.moment.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tds.moment.Utils;

import java.lang.ref.WeakReference;

/**
 * A list of actions at the bottom of the screen, with a cancel row. A tap reports the item's
 * position and text, then closes the sheet.
 */
public class BottomSheet extends DialogFragment {
    public static final String TAG = "TapMomentBottomSheet";

    /**
     * Weak, so a closed sheet can still be garbage collected; it is set only in onStart.
     */
    private static WeakReference<BottomSheet> showing;

    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onClick(int pos, String text);
    }

    public static BottomSheet newInstance(OnItemClickListener listener, String... items) {
        BottomSheet sheet = new BottomSheet();
        Bundle args = new Bundle();
        args.putStringArray("items", items);
        sheet.setArguments(args);
        sheet.listener = listener;
        return sheet;
    }

    /**
     * Closes the sheet on screen, if any.
     */
    public static void dismissWhenShow() {
        BottomSheet sheet = showing == null ? null : showing.get();
        // getDialog is null before the dialog exists and after it is torn down, so these checks
        // skip a sheet that is no longer on screen.
        if (sheet != null && sheet.getDialog() != null && sheet.getDialog().isShowing()) {
            sheet.dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        // A null array gives a sheet with only the cancel row.
        String[] items = getArguments().getStringArray("items");
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                list.addView(row(items[i], i));
            }
        }
        // Position -1 marks the cancel row: its text is grey, and tapping it only closes the
        // sheet.
        list.addView(row("取消", -1));
        dialog.setContentView(list);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    private TextView row(final String text, final int pos) {
        TextView view = new TextView(getActivity());
        view.setText(text);
        // Example: pos -1 (the cancel row) is grey, and 0, 1 and so on are black.
        view.setTextColor(pos < 0 ? Color.GRAY : Color.BLACK);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(getActivity(), 50)));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet closes first; then, for example, tapping the top row calls the
                // listener with (0, the first item's text).
                dismissAllowingStateLoss();
                if (pos >= 0 && listener != null) {
                    listener.onClick(pos, text);
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is not in the bundle, so a sheet rebuilt by the system has none and closes
        // here before it is recorded.
        if (listener == null) {
            dismissAllowingStateLoss();
            return;
        }
        // Only sheets that stay open are recorded, so dismissWhenShow never targets a sheet that
        // is already closing.
        showing = new WeakReference<>(this);
    }
}
