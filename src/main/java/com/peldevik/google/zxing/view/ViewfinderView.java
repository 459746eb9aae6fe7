/*
 * Draws the scan overlay on each onDraw: a translucent mask over the four bands around
 * CameraManager's framing rect, a green border on that rect, and yellow dots for candidate points.
 * The decode thread adds points through addPossibleResultPoint under the list's lock and asks for
 * a redraw. onDraw clears the list after drawing, so each point appears in one frame only. Nothing
 * is drawn while there is no CameraManager instance or no framing rect.
 */
package com.peldevik.google.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.peldevik.google.zxing.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 取景框: darkens the screen outside the framing rect, draws its border and the candidate points
 * the decoder reports.
 */
public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 100L;
    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = Color.GREEN;
    private static final int POINT_COLOR = Color.YELLOW;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        CameraManager manager = CameraManager.getInstance();
        Rect frame = manager != null ? manager.getFramingRect() : null;
        if (frame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        paint.setColor(MASK_COLOR);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, width, frame.top, paint);
        // Bands start past right and bottom by one pixel. Example: a frame spanning x 100 to 300
        // leaves x 100 through 300 unmasked in rows top through bottom.
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        paint.setColor(FRAME_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        canvas.drawRect(frame, paint);

        paint.setColor(POINT_COLOR);
        paint.setStyle(Paint.Style.FILL);
        synchronized (possibleResultPoints) {
            for (ResultPoint point : possibleResultPoints) {
                // Point coordinates are treated as offsets from the frame's top-left corner.
                canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6.0f, paint);
            }
            possibleResultPoints.clear();
        }
        // Schedules a redraw of just the frame area every 100 ms, which keeps newly added points
        // appearing.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }

    public void drawViewfinder() {
        invalidate();
    }

    /**
     * Called from the decode thread.
     */
    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (possibleResultPoints) {
            possibleResultPoints.add(point);
        }
        postInvalidate();
    }
}
