/*
 * Draws five rounded vertical bars across the drawable's bounds and pulses their heights with one
 * looping animator per bar. start() builds the animators once, attaches their update listeners and
 * starts them. Each listener writes its bar's scale into barScales and invalidates, so draw()
 * always reads the latest scale for each bar. The bounds cached by onBoundsChange supply all the
 * width and height math. stop() detaches the listeners before ending the animators, which leaves
 * barScales at their last written values.
 */
package com.belvatia.activity.widget;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

public class BarLoadingDrawable extends Drawable implements Animatable {

    /**
     * Starting vertical scales, used until the animators overwrite them; entry i belongs to bar i
     * in draw() and is written by that bar's listener.
     */
    float[] barScales = new float[]{0.33f, 0.67f, 1f, 0.67f, 0.33f};
    private Paint paint;
    private ArrayList<ValueAnimator> animators;
    /**
     * Holds the listener each animator gets when it starts; filled by createAnimators and read by
     * startAnimators.
     */
    private HashMap<ValueAnimator, ValueAnimator.AnimatorUpdateListener> listeners = new HashMap<>();
    private Rect bounds = new Rect();
    /**
     * Keeps createAnimators to a single run, so repeated start() calls reuse the same animators
     * and listeners.
     */
    private boolean animatorsCreated;

    public BarLoadingDrawable(int color, float radios, float radiosReal) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }


    @Override
    public void draw(@NonNull Canvas canvas) {
        // The width is split into 11 equal slots: five bars, four gaps between them and one margin
        // at each edge. The int width is divided as an integer, so widths 110 and 115 both give a
        // slot of 10.
        float gap = getBoundsWidth() / 11;
        float offsetX = getBoundsHeight() / 2;

        for (int i = 0; i < 5; i++) {
            canvas.save();
            // Bar i is centred at (2i + 1.5) slots. With a slot of 10, bar 0 spans 10..20 and bar
            // 4 spans 90..100, leaving 10 free on each side.
            canvas.translate((i * 2 + 2) * gap - gap / 2, offsetX);
            // Scaling about the translated origin shrinks each bar toward its own vertical centre
            // instead of toward the top.
            canvas.scale(1f, barScales[i]);
            // The unscaled bar is 0.8 of the bounds height tall (±height/2.5), with a 5 px corner
            // radius.
            canvas.drawRoundRect(new RectF(-gap / 2, -getBoundsHeight() / 2.5f, gap / 2, getBoundsHeight() / 2.5f), 5, 5, paint);
            canvas.restore();
        }
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int i) {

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

    @Override
    public void stop() {
        endAnimators();
    }

    @Override
    public boolean isRunning() {
        // Only the first animator is checked. That is the outer bar with a 400 ms start delay, so
        // this reports false for about 400 ms after start().
        if (animators == null) {
            return false;
        }
        for (ValueAnimator animator : animators) {
            return animator.isRunning();
        }
        return false;
    }

    private void ensureAnimators() {
        if (!animatorsCreated) {
            animators = createAnimators();
            animatorsCreated = true;
        }
    }

    private void applyBounds(Rect bounds) {
        storeBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    private boolean hasStartedAnimator() {
        // The first animator stands for the whole set, because startAnimators starts all five
        // together.
        for (ValueAnimator animator : animators) {
            return animator.isStarted();
        }
        return false;
    }

    private void startAnimators() {
        for (int i = 0; i < animators.size(); i++) {
            ValueAnimator animator = animators.get(i);
            ValueAnimator.AnimatorUpdateListener listener = listeners.get(animator);
            // Listeners are attached again on every start, because endAnimators removes all update
            // listeners.
            if (listener != null) {
                animator.addUpdateListener(listener);
            }
            animator.start();
        }
    }

    private void endAnimators() {
        if (animators != null) {
            for (ValueAnimator animator : animators) {
                if (animator != null && animator.isStarted()) {
                    // Removing the listeners first keeps end() from writing a final value into
                    // barScales or requesting a redraw.
                    animator.removeAllUpdateListeners();
                    animator.end();
                }
            }
        }
    }

    private void storeBounds(int left, int top, int right, int bottom) {
        bounds = new Rect(left, top, right, bottom);
    }

    private void putListener(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener listener) {
        listeners.put(animator, listener);
    }

    private ArrayList<ValueAnimator> createAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        // The delays mirror around the middle bar: it moves first, its neighbours 200 ms later and
        // the outer bars 400 ms later, so the pulse spreads outward.
        final long[] delays = new long[]{400, 200, 0, 200, 400};

        for (int i = 0; i < 5; i++) {
            final int index = i;
            // Each cycle scales 1 → 0.4 → 1 over 1000 ms and repeats forever.
            ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1f, 0.4f, 1.0f);
            scaleAnimator.setDuration(1000);
            scaleAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnimator.setStartDelay(delays[i]);
            putListener(scaleAnimator, valueAnimator -> {
                // index is a fresh copy on each loop pass, so each listener writes only its own
                // bar's slot.
                barScales[index] = (float) valueAnimator.getAnimatedValue();
                invalidateSelf();
            });
            animators.add(scaleAnimator);
        }
        return animators;
    }

    public int getBoundsWidth() {
        return bounds.width();
    }

    public int getBoundsHeight() {
        return bounds.height();
    }

}
