/*
 * Clamps the progress to 0..MAX and redraws the arc clockwise from twelve o'clock by the share
 * filled. It calls back only when the value crosses the full mark, in either direction. setStroke
 * chooses between an outlined ring and a filled pie.
 */
package com.velvalix.frame.diandu.webview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills with the page's loading progress (0 to 10000); its callback hears when
 * loading runs (false) and when it is done (true).
 */
public class RoundProgressView extends View {
    public static final int MAX = 10000;

    /** Hears loading start and finish. */
    public interface ProgressCallback {
        void onStateChanged(boolean finish);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private ProgressCallback callback;

    public RoundProgressView(Context context) {
        this(context, null);
    }

    public RoundProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        // 4 dp converted to pixels; the same width is the inset used in onDraw.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setStroke(boolean stroke) {
        paint.setStyle(stroke ? Paint.Style.STROKE : Paint.Style.FILL);
    }

    public void setProgressColor(int color) {
        paint.setColor(color);
    }

    public void setCallback(ProgressCallback callback) {
        this.callback = callback;
    }

    public void setProgress(int progress) {
        // Example: from 0, setProgress(12000) clamps to 10000 and reports true once; a later
        // setProgress(500) reports false; further calls on the same side of full report nothing.
        boolean wasDone = this.progress >= MAX;
        this.progress = Math.max(0, Math.min(MAX, progress));
        boolean done = this.progress >= MAX;
        if (callback != null && done != wasDone) {
            callback.onStateChanged(done);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        // Inset by the stroke width so a thick outline is not clipped at the edges; a progress of
        // 2500 sweeps 90 degrees.
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, -90, 360f * progress / MAX, paint.getStyle() == Paint.Style.FILL, paint);
    }
}
