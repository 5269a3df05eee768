/*
 * Overlays rectangles ("tracks") given as fractions of the view's measured size, with behaviour
 * set by mode. Mode 1 draws every track and ignores touch. Mode 2, the default, animates a single
 * highlight rectangle to the tapped or requested track. Mode 3 collects tapped tracks into
 * selectedRects and draws them all. Touches go through a GestureDetector: a single tap hit-tests
 * every track, reports each hit index to TrackClickListener, then animates to it or records it.
 * The mode 2 animation interpolates from displayRect to the target with RectFEvaluator over 200ms
 * and reports its start and end to AnimateListener.
 */
package com.belvatia.activity.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.ColorRes;

import java.util.ArrayList;
import java.util.List;

public class TrackView extends View {

    /**
     * Each array holds left, top, right and bottom as fractions of the measured width and height.
     */
    private List<float[]> tracks;

    /**
     * hide() clears this and animateTo sets it again; onDraw draws nothing while it is false.
     */
    private boolean enabled = true;

    private int solidColor;
    private int strokeColor;
    /**
     * Fraction from 0 to 1, converted to a 0–255 alpha when drawing.
     */
    private float solidAlpha = 0.2f;

    private int mode = 2;

    private Paint fillPaint;
    private Paint strokePaint;

    private TrackClickListener trackClickListener;

    private GestureDetector gestureDetector;

    /**
     * Start point of the next animation. It is replaced by each animated frame, so a new animation
     * begins where the last one stopped.
     */
    private RectF displayRect;
    /**
     * Last animated value, and the only rectangle drawn in mode 2.
     */
    private RectF currentRect;

    private AnimateListener animateListener;
    private Context context;
    /**
     * Grows by one entry per matching tap outside mode 2, including repeats of the same track.
     * Only clearSelections empties it.
     */
    private List<RectF> selectedRects = new ArrayList<>();

    public TrackView(Context context) {
        this(context, null);
    }

    public TrackView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        this.context = context;
        solidColor = Color.parseColor("#5e9adf");
        strokeColor = Color.parseColor("#0e784d");
        fillPaint = new Paint();
        strokePaint = new Paint();
        displayRect = new RectF();
        gestureDetector = new GestureDetector(context, new TrackGestureListener());
    }

    class TrackGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            handleTap(e.getX(), e.getY());
            return true;
        }
    }

    /**
     * 移除选中的矩形
     */
    public void clearSelections() {
        selectedRects.clear();
        invalidate();
    }

    /**
     * 处理点击事件
     */
    private void handleTap(float x, float y) {
        // Taps are ignored until setTracks has been called.
        if (tracks == null) return;

        for (int i = 0; i < tracks.size(); i++) {
            // Pixel rectangles are recomputed from the current size on every tap.
            RectF rectF = toRect(tracks.get(i));

            // The comparisons are strict, so a tap exactly on an edge misses. Overlapping tracks
            // are all handled, in index order.
            if (x > rectF.left && x < rectF.right && y > rectF.top && y < rectF.bottom) {

                if (trackClickListener != null) {
                    trackClickListener.onTrackClick(i);
                }

                if (mode == 2) {
                    animateTo(rectF);
                } else {
                    selectedRects.add(rectF);
                    invalidate();
                }
            }
        }
    }

    @Deprecated
    public void animateTo(final RectF rectF) {
        enabled = true;
        // Animates from wherever displayRect is now, which is all zeros before the first
        // animation.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new RectFEvaluator(), displayRect, rectF);
        valueAnimator.setDuration(200);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame yields a new RectF, and displayRect is pointed at the same object.
                currentRect = (RectF) animation.getAnimatedValue();
                displayRect = currentRect;
                invalidate();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (animateListener != null) {
                    animateListener.onAnimateEnd(rectF);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (animateListener != null) {
                    animateListener.onAnimateStart(rectF);
                }

            }
        });
        valueAnimator.start();
    }

    public void animateToTrack(int index) {
        if (tracks == null) return;
        // Indexes at or beyond the list size are ignored.
        if (index >= tracks.size()) return;
        RectF target = toRect(tracks.get(index));
        animateTo(target);
    }

    class RectFEvaluator implements TypeEvaluator<RectF> {

        @Override
        public RectF evaluate(float fraction, RectF startValue, RectF endValue) {

            RectF q = new RectF();
            q.left = startValue.left + (endValue.left - startValue.left) * fraction;
            q.top = startValue.top + (endValue.top - startValue.top) * fraction;
            q.right = startValue.right + (endValue.right - startValue.right) * fraction;
            q.bottom = startValue.bottom + (endValue.bottom - startValue.bottom) * fraction;

            return q;
        }
    }

    public RectF toRect(float[] area) {
        // Returns null when the array is null or has fewer than four values. Example: a 400×300
        // view and {0.1, 0.2, 0.5, 0.6} give (40, 60, 200, 180).
        if (area == null || area.length < 4) return null;
        RectF rectF = new RectF();
        rectF.left = getMeasuredWidth() * area[0];
        rectF.top = getMeasuredHeight() * area[1];
        rectF.right = getMeasuredWidth() * area[2];
        rectF.bottom = getMeasuredHeight() * area[3];
        return rectF;
    }

    public void hide() {
        // Only stops drawing; tracks, selections and the animated rectangle are kept.
        enabled = false;
        invalidate();
    }

    public void setType(int type) {
        // Takes effect on the next draw or touch, without invalidating.
        this.mode = type;
    }

    private void clearRect(RectF rectF) {
        rectF.left = 0f;
        rectF.top = 0f;
        rectF.right = 0f;
        rectF.bottom = 0f;
    }

    private void drawTrack(Canvas canvas, RectF rect) {
        fillPaint.setColor(solidColor);
        // Alpha must be set after setColor, because setColor replaces the alpha, e.g. 0.2 gives
        // 51.
        fillPaint.setAlpha((int) (solidAlpha * 255));
        fillPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rect, fillPaint);

        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        // A 4px stroke is centred on the rectangle's edges.
        strokePaint.setStrokeWidth(4f);
        canvas.drawRect(rect, strokePaint);
    }

    public void resetDisplayRect() {
        // After an animation, displayRect and currentRect are the same object. Zeroing one empties
        // the other, so mode 2 draws nothing until the next animation, which then grows from
        // (0,0).
        if (displayRect != null) clearRect(displayRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!enabled) return;

        if (mode == 2) {
            // An empty rectangle, such as one zeroed by resetDisplayRect, is skipped.
            if (currentRect == null) return;
            if (currentRect.isEmpty()) return;
            drawTrack(canvas, currentRect);
        } else if (mode == 1) {
            if (tracks == null) return;
            for (int i = 0; i < tracks.size(); i++) {
                RectF rectF = toRect(tracks.get(i));
                drawTrack(canvas, rectF);
            }
        } else if (mode == 3) {
            for (RectF rectF : selectedRects) {
                drawTrack(canvas, rectF);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 类型 1 不响应点击
        if (mode == 1) {
            return false;
        }

        // Returning true keeps the rest of the gesture coming to the detector, which it needs to
        // recognise a tap.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public interface TrackClickListener {

        /**
         * 当点击指定索引的矩形区域时调用
         *
         * @param index 点击的矩形的索引
         */
        void onTrackClick(int index);
    }

    public interface AnimateListener {

        /**
         * 当动画开始的时候调用
         *
         * @param rectF 动画的目标矩形
         */
        void onAnimateStart(RectF rectF);

        /**
         * 当动画结束的时候调用
         *
         * @param rectF 动画的目标矩形
         */
        void onAnimateEnd(RectF rectF);
    }

    /**
     * 设置矩形动画监听
     *
     * @param animateListener 动画监听
     * @see AnimateListener
     */
    public void setAnimateListener(AnimateListener animateListener) {
        this.animateListener = animateListener;
    }

    /**
     * 设置矩形点击监听
     *
     * @param trackClickListener 矩形点击监听
     * @see TrackClickListener
     */
    public void setOnTrackClickListener(TrackClickListener trackClickListener) {
        this.trackClickListener = trackClickListener;
    }

    /**
     * 设置矩形填充颜色
     *
     * @param colorRes    颜色值
     * @param solidAlpha 填充颜色透明度 范围 [0 ~ 1] / solidAlpha = 0 为全透明  solidAlpha = 1 为不透明
     */
    public void setSolidColor(@ColorRes int colorRes, float solidAlpha) {
        // The new colour takes effect on the next draw; no redraw is requested here.
        this.solidColor = context.getResources().getColor(colorRes);
        this.solidAlpha = solidAlpha;
    }

    /**
     * 设置填充描边颜色
     *
     * @param colorRes 颜色
     */
    public void setStrokeColor(@ColorRes int colorRes) {
        this.strokeColor = context.getResources().getColor(colorRes);
    }

    /**
     * 设置矩形轨道
     *
     * @param tracks 待设置的轨道列表
     */
    public void setTracks(List<float[]> tracks) {
        // Keeps the caller's list without copying or redrawing; call invalidate to show new tracks
        // in mode 1.
        this.tracks = tracks;
    }
}
