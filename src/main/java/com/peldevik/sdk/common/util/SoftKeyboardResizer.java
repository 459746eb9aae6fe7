/*
 * Keeps the first child of the activity content frame sized to the window area the soft keyboard
 * leaves visible. attach registers a global layout listener. On each pass where the visible height
 * changed, the child's height is set to the visible height when a keyboard is judged shown, or
 * back to the full root height otherwise.
 */
package com.peldevik.sdk.common.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SoftKeyboardResizer {
	private View contentView; 
	private int lastHeight; 
	private FrameLayout.LayoutParams contentParams;
	
	private SoftKeyboardResizer(Activity act) {
		// Needs a content FrameLayout whose first child has FrameLayout.LayoutParams; otherwise
		// the casts or calls fail.
		FrameLayout content = (FrameLayout) act.findViewById(android.R.id.content);
		contentView = content.getChildAt(0);

		contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				adjustForKeyboard();
			}
		});

		contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
	}

	private void adjustForKeyboard() {
		int visibleHeight = getVisibleHeight();
		// lastHeight starts at 0, so the first layout pass always adjusts.
		if (visibleHeight != lastHeight) {
			int fullHeight = contentView.getRootView().getHeight();
			int keyboardHeight = fullHeight - visibleHeight;
			// A hidden area larger than a quarter of the screen is taken to be the soft keyboard
			if (keyboardHeight > (fullHeight / 4)) {
				// Example: root 1920, visible 1100, hidden 820 > 480, so the height becomes 1100;
				// with only a 70 px status bar hidden it stays 1920.
				contentParams.height = fullHeight - keyboardHeight;
			} else {
				contentParams.height = fullHeight;
			}
			this.contentView.requestLayout();

			lastHeight = visibleHeight;
		}
	}

	public static void attach(Activity act) {
		new SoftKeyboardResizer(act);
	}

	private int getVisibleHeight() {
		Rect r = new Rect();
		contentView.getWindowVisibleDisplayFrame(r);
		return r.bottom - r.top;
	}
}
