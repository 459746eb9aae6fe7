package com.tds.moment;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * In full screen, adjustResize does not shrink the content for the soft keyboard. This sizes the
 * view to the visible part of its window whenever that changes.
 */
public class AndroidBug5497Workaround {
    private final View childOfContent;
    private int usableHeightPrevious;
    private final int originalHeight;

    public static void assistActivity(View content) {
        if (content != null) {
            new AndroidBug5497Workaround(content);
        }
    }

    private AndroidBug5497Workaround(View content) {
        childOfContent = content;
        originalHeight = content.getLayoutParams() != null ? content.getLayoutParams().height : ViewGroup.LayoutParams.MATCH_PARENT;
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom - r.top;
        if (usableHeightNow <= 0 || usableHeightNow == usableHeightPrevious) {
            return;
        }
        ViewGroup.LayoutParams lp = childOfContent.getLayoutParams();
        if (lp == null) {
            return;
        }
        int fullHeight = childOfContent.getRootView().getHeight();
        int keyboard = fullHeight - usableHeightNow;
        // a quarter of the screen or more is taken to be the keyboard
        lp.height = keyboard > fullHeight / 4 ? usableHeightNow : originalHeight;
        childOfContent.requestLayout();
        usableHeightPrevious = usableHeightNow;
    }
}
