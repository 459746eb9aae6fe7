/*
 * Adapter that passes each possible result point, as the ResultPointCallback interface reports it,
 * straight to the ViewfinderView given at construction through its addPossibleResultPoint method.
 */
package com.peldevik.google.zxing.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * 将可能的结果点转交给取景框显示
 */
public final class ViewfinderResultPointCallback implements ResultPointCallback {

    private final ViewfinderView viewfinder;

    public ViewfinderResultPointCallback(ViewfinderView viewfinder) {
        this.viewfinder = viewfinder;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        viewfinder.addPossibleResultPoint(point);
    }

}
