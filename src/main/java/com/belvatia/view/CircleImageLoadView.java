/*
 * Clips a Volley NetworkImageView's drawing to a circle centred in the view, with a radius of half
 * the shorter side, so a non-square view shows a circle and cuts off the rest of the image.
 */
package com.belvatia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A Volley NetworkImageView that shows the loaded picture inside a circle.
 */
public class CircleImageLoadView extends NetworkImageView {

    private final Path mClip = new Path();

    public CircleImageLoadView(Context context) {
        super(context);
    }

    public CircleImageLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mClip.reset();
        mClip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // The save and restore around the parent's drawing keep the clip to the image alone.
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
