/*
 * Draws eight circles evenly spaced on a ring inside the bounds and pulses them with looping
 * animators. Each circle gets two animators, one for scale and one for alpha, so sixteen animators
 * run in all. start() builds them once, attaches their listeners and starts them. The listeners
 * write into the scales and alphas arrays and request a redraw, and draw() reads the scales on
 * every frame. Bounds cached by onBoundsChange supply all the geometry.
 */
package com.belvatia.activity.widget;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

public class CircleLoadingDrawable extends Drawable implements Animatable {
    /**
     * Scale factor per circle; index i is the circle at angle i × 45°.
     */
    private float[] scales = new float[]{1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f};
    private Paint paint;
    /**
     * Alpha per circle, written by the alpha animators in the range 77..255.
     */
    private int[] alphas = new int[]{255, 255, 255, 255, 255, 255, 255, 255};
    private ArrayList<ValueAnimator> animators;
    private HashMap<ValueAnimator, ValueAnimator.AnimatorUpdateListener> listeners = new HashMap<>();
    private Rect bounds = new Rect();
    private boolean animatorsCreated;

    public CircleLoadingDrawable(int color) {
        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    private void ensureAnimators() {
        if (!animatorsCreated) {
            animators = createAnimators();
            animatorsCreated = true;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Each circle's radius is an eighth of the width, with integer division, so a width of 100
        // gives 12.
        float radius = getBoundsWidth() / 8;
        for (int i = 0; i < 8; i++) {
            canvas.save();
            // A ring radius of width/2 − radius keeps the circles inside horizontally: a width of
            // 96 gives radius 12 and ring radius 36, so the outermost edge is 48 from centre.
            // Circle 0 sits at the right, and because y grows downward the rest follow clockwise.
            Point2 point = pointOnCircle(getBoundsWidth(), getBoundsHeight(), getBoundsWidth() / 2 - radius, i * Math.PI / 4);
            canvas.translate(point.posX, point.posY);
            // Scaling about the translated centre shrinks each circle in place.
            canvas.scale(scales[i], scales[i]);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        applyBounds(bounds);
    }

    @Override
    public void start() {
        ensureAnimators();
        if (animators == null) {
            return;
        }
        //do nothing if already started
        if (hasStartedAnimator()) {
            return;
        }
        startAnimators();
        //ensure the first frame is drawn
        invalidateSelf();
    }

    private void applyBounds(Rect bounds) {
        storeBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    @Override
    public void stop() {

    }

    private ArrayList<ValueAnimator> createAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        // Circle i starts after delays[i], so the shrink travels around the ring, 120 ms per
        // circle for the first seven.
        final int[] delays = new int[]{0, 120, 240, 360, 480, 600, 720, 780, 840};
        for (int i = 0; i < 8; i++) {
            final int index = i;
            // The scale runs 1 → 0.4 → 1 per 1000 ms cycle and repeats forever.
            ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1f, 0.4f, 1f);
            scaleAnimator.setDuration(1000);
            scaleAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnimator.setStartDelay(delays[i]);

            putListener(scaleAnimator, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scales[index] = (Float) animation.getAnimatedValue();
                    redraw();
                }
            });

            // The alpha uses the same duration and delay as its circle's scale animator, so the
            // two stay in step.
            ValueAnimator alphaAnimator = ValueAnimator.ofInt(255, 77, 255);
            alphaAnimator.setDuration(1000);
            alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
            alphaAnimator.setStartDelay(delays[i]);
            putListener(alphaAnimator, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    alphas[index] = (Integer) animation.getAnimatedValue();
                    redraw();
                }
            });
            // Animators are stored scale first, then alpha, for each circle. Index 0 is therefore
            // circle 0's scale animator, the one hasStartedAnimator and isRunning inspect.
            animators.add(scaleAnimator);
            animators.add(alphaAnimator);
        }
        return animators;
    }

    private void putListener(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener listener) {
        listeners.put(animator, listener);

    }

    private boolean hasStartedAnimator() {
        // Only the first animator is checked, because startAnimators starts them all in one pass.
        for (ValueAnimator animator : animators) {
            return animator.isStarted();
        }
        return false;
    }

    @Override
    public boolean isRunning() {
        if (animators == null) {
            return false;
        }
        for (ValueAnimator animator : animators) {
            // Only the first animator is checked; it has no start delay, so this turns true right
            // after start().
            return animator.isRunning();
        }
        return false;
    }

    private void redraw() {
        invalidateSelf();
    }

    private void startAnimators() {
        for (int i = 0; i < animators.size(); i++) {
            ValueAnimator animator = animators.get(i);
            ValueAnimator.AnimatorUpdateListener listener = listeners.get(animator);
            // Listeners are attached each time the animators start, taken from the map that
            // createAnimators filled.
            if (listener != null) {
                animator.addUpdateListener(listener);
            }

            animator.start();
        }
    }

    public int getBoundsWidth() {
        return bounds.width();
    }

    public int getBoundsHeight() {
        return bounds.height();
    }


    private void storeBounds(int left, int top, int right, int bottom) {
        bounds = new Rect(left, top, right, bottom);
    }

    private Point2 pointOnCircle(int x, int y, float radius, double angle) {
        // The int width and height are halved with integer division. The point is measured from
        // the canvas origin, not from bounds.left or bounds.top.
        float pointX = (float) (x / 2 + radius * Math.cos(angle));
        float pointY = (float) (y / 2 + radius * Math.sin(angle));

        return new Point2(pointX, pointY);
    }

    final class Point2 {
        public float posX;
        public float posY;

        public Point2(float x, float y) {
            this.posX = x;
            this.posY = y;
        }
    }
}
