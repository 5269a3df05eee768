/*
 * Clips a Volley NetworkImageView's drawing to the view's full rectangle with rounded corners. The
 * corner radius is 6 dp, worked out once from the screen density in the constructor.
 */
package com.belvatia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A network image drawn inside a rectangle with rounded corners (a book cover).
 */
public class RoundRectImageView extends NetworkImageView {

    private final Path clip = new Path();
    private final float radius;

    public RoundRectImageView(Context context) {
        this(context, null);
    }

    public RoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 6 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // The rectangle is rebuilt on every draw from the current size, so a resized view keeps
        // rounded corners at its new edges.
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
