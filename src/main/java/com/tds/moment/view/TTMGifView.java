/*
 * Picks one of two ways to show a resource and repaints the view to match. setMovieResource first
 * clears movie, still and movieStart. It then decodes the resource with Movie and keeps the result
 * only if its width is positive; otherwise it loads the same resource as a Drawable. It ends by
 * requesting a new layout and a redraw. onMeasure reports the size of whichever content was kept,
 * and onDraw either draws the movie frame for the elapsed time or stretches the drawable over the
 * view.
 */
package com.tds.moment.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.tds.moment.Utils;

import java.io.InputStream;

/**
 * Plays an animated GIF resource, scaled to the view. A resource that is not a GIF is drawn still.
 */
public class TTMGifView extends View {
    /**
     * Loop length in ms used when the movie reports a duration of 0 or less, so the modulo in
     * onDraw never divides by zero.
     */
    private static final int DEFAULT_DURATION = 1000;
    private Movie movie;
    private Drawable still;
    private long movieStart;

    public TTMGifView(Context context) {
        super(context);
    }

    public TTMGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMovieResource(int resId) {
        movie = null;
        still = null;
        // Zero means the movie has not been drawn yet; onDraw stamps the first draw time here, so
        // each new resource plays from its first frame.
        movieStart = 0;
        if (resId != 0) {
            InputStream in = null;
            try {
                in = getResources().openRawResource(resId);
                movie = Movie.decodeStream(in);
            } catch (Throwable e) {
                movie = null;
            } finally {
                Utils.closeQuietly(in);
            }
            // A failed decode (null, or a width of 0 or less) falls back to a still drawable of
            // the same id.
            if (movie == null || movie.width() <= 0) {
                movie = null;
                still = getResources().getDrawable(resId, null);
            } else {
                // Switched only when a movie is kept; the still drawable path leaves the layer
                // type as it is.
                setLayerType(LAYER_TYPE_SOFTWARE, null);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Math.max clamps a drawable's intrinsic size of -1 (no intrinsic size) to 0. With no
        // content at all the request is also 0, so resolveSize then decides from the spec alone.
        int w = movie != null ? movie.width() : still != null ? Math.max(still.getIntrinsicWidth(), 0) : 0;
        int h = movie != null ? movie.height() : still != null ? Math.max(still.getIntrinsicHeight(), 0) : 0;
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (movie != null) {
            long now = SystemClock.uptimeMillis();
            if (movieStart == 0) {
                movieStart = now;
            }
            // Example: a duration of 800 ms with 2000 ms elapsed gives setTime(400), the middle of
            // the third loop.
            int duration = movie.duration() > 0 ? movie.duration() : DEFAULT_DURATION;
            movie.setTime((int) ((now - movieStart) % duration));
            canvas.save();
            // Width and height are scaled separately, so the aspect ratio is not kept. A 100x50
            // movie in a 200x200 view scales by 2 and 4.
            canvas.scale((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
            movie.draw(canvas, 0, 0);
            canvas.restore();
            // Frames are scheduled only while the view is VISIBLE; after it is hidden, playback
            // resumes only when something else invalidates it.
            if (getVisibility() == VISIBLE) {
                postInvalidateOnAnimation();
            }
        } else if (still != null) {
            still.setBounds(0, 0, getWidth(), getHeight());
            still.draw(canvas);
        }
    }
}
