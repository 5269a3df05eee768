/*
 * Draws a pill-shaped countdown bar: a border-coloured outer pill, an inner background track, and
 * a fill whose width is currentProgress / maxProgress of the inner width. start(interval) turns
 * currentProgress, treated as milliseconds, into an absolute endTime. The static TimerHandler,
 * holding the view weakly, then handles message 1 once per interval. Each tick recomputes the
 * remaining time from SystemClock.elapsedRealtime, reports it through onTick, stores it as
 * progress and reschedules, or calls onFinish and stop once time runs out. pause, resume, stop,
 * addOneSecond and reduceProgress each remove pending message 1 first.
 */
package com.belvatia.activity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.belvatia.activity.R;

import java.lang.ref.WeakReference;

/**
 * 自定义计时器组件
 */
public class TimerProgress extends View {

    /**
     * Callbacks run on the thread whose looper the handler was bound to when the view was
     * constructed. start also calls onFinish directly when no time remains.
     */
    public interface ProgressListener {

        /**
         * 当计时器时间到的时候调用
         */
        void onFinish();

        /**
         * 当计时器时间发生变化的时候调用
         *
         * @param millisecond 剩余时间，以毫秒为单位
         */
        void onTick(long millisecond);
    }

    /** 背景颜色 */
    private int backgroundColor;

    /** 边框宽度 */
    private float borderWidth;

    /** 边框颜色 */
    private int borderColor;

    /** 进度条颜色 */
    private int progressColor;

    /** 渐变色 */
    private int gradientStartColor;
    /**
     * Color.WHITE equals -1 as an int, and both defaults are white. So unless both gradient
     * colours are set to something else, no gradient is used and the fill is the plain
     * progressColor.
     */
    private int gradientEndColor;
    /**
     * Rebuilt on every draw to match the current fill width.
     */
    private LinearGradient gradient;

    /** 最大进度 */
    private float maxProgress;

    /** 当前进度 */
    private float currentProgress;

    /** 控件宽度 */
    private int viewWidth;

    /** 控件高度 */
    private int viewHeight;

    /** 边框画笔 */
    private Paint borderPaint;

    /** 填充画笔 */
    private Paint fillPaint;

    /**
     * bounds and innerRect are set in onSizeChanged; progressRect is rebuilt on each draw.
     */
    private RectF bounds, innerRect, progressRect;

    private float progressWidth;

    private float ratio;

    private ProgressListener progressListener;

    /**
     * Static, with only a weak reference to the view, so queued messages do not keep the view
     * alive. Once the view is collected, ticks silently stop.
     */
    public static class TimerHandler extends Handler {

        private WeakReference<TimerProgress> progressRef;

        public TimerHandler(TimerProgress progress) {
            this.progressRef = new WeakReference<>(progress);
        }

        @Override
        public void handleMessage(Message msg) {
            TimerProgress timerProgress = progressRef.get();
            if (timerProgress == null) return;
            // Locks the view, the same monitor used by the synchronized start, pause, resume and
            // stop, so a tick cannot interleave with those calls.
            synchronized (timerProgress) {
                if (progressRef == null || progressRef.get() == null) return;
                // Returning here without rescheduling is what stops the tick chain.
                if (progressRef.get().paused || progressRef.get().stopped) return;
                // Remaining time is always derived from endTime, so late or skipped ticks do not
                // accumulate drift.
                final long millisLeft = progressRef.get().endTime - SystemClock.elapsedRealtime();
                // Counts the nominal interval per tick, not the real elapsed time; getUsedTime
                // reports this total.
                progressRef.get().usedTime += progressRef.get().interval;
                if (millisLeft <= 0) {
                    if (progressRef.get().progressListener != null) {
                        progressRef.get().progressListener.onFinish();
                    }
                    progressRef.get().stop();
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    if (progressRef.get().progressListener != null)
                        progressRef.get().progressListener.onTick(millisLeft);
                    progressRef.get().setCurrentProgress(millisLeft);
                    // Subtracts the time spent in onTick and setCurrentProgress from the interval.
                    long delay = lastTickStart + progressRef.get().interval - SystemClock.elapsedRealtime();

                    while (delay < 0) delay += progressRef.get().interval;
                    sendMessageDelayed(obtainMessage(1), delay);
                }
            }
        }
    }

    /** 结束时间 */
    private long endTime;

    /** 执行间隔 */
    private long interval;

    /** 状态：是否暂停中 */
    private boolean paused;

    /** 状态：是否已结束 */
    private boolean stopped = false;

    /** 已经使用时间 单位毫秒 */
    private int usedTime;

    /** 消息处理器，用于处理计时 */
    private Handler handler;


    /**
     * SRC_IN keeps source pixels only where the layer already has pixels. onDraw uses this to clip
     * the short progress cap.
     */
    private PorterDuffXfermode xfermode;

    public TimerProgress(Context context) {
        this(context, null);
    }

    public TimerProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimerProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Default maximum is 45 units, and the bar starts full; callers normally set a millisecond
        // maximum.
        maxProgress = 45f;
        currentProgress = maxProgress;
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        // Created here, so ticks run on the thread that constructed the view.
        handler = new TimerHandler(this);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * 初始化属性
     *
     * @param context      上下文
     * @param attrs        属性
     * @param defStyleAttr defStyleAttr
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TimerProgress);
        borderColor = typedArray.getColor(R.styleable.TimerProgress_tp_border_color, Color.WHITE);
        // Default border width is 16px, not dp.
        borderWidth = typedArray.getDimension(R.styleable.TimerProgress_tp_border_width, 16f);
        backgroundColor = typedArray.getColor(R.styleable.TimerProgress_tp_background_color, 0xfff7f8f9);
        progressColor = typedArray.getColor(R.styleable.TimerProgress_tp_fill_color, 0xffffd200);
        gradientStartColor = typedArray.getColor(R.styleable.TimerProgress_tp_gradient_start, Color.WHITE);
        gradientEndColor = typedArray.getColor(R.styleable.TimerProgress_tp_gradient_end, Color.WHITE);
        typedArray.getDimension(R.styleable.TimerProgress_tp_radius, 50f);
        typedArray.recycle();

        // Fills the whole view as the outer pill, so the border is whatever part of it the inner
        // rectangle leaves visible.
        borderPaint = new Paint();
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(backgroundColor);
        fillPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Radius is half the view height, so the ends are semicircles; bounds must have been set
        // by onSizeChanged first.
        canvas.drawRoundRect(bounds, viewHeight / 2, viewHeight / 2, borderPaint);

        fillPaint.setColor(backgroundColor);
        // Clears any gradient left from the previous draw so the track uses the flat background
        // colour.
        fillPaint.setShader(null);
        canvas.drawRoundRect(innerRect,
                viewHeight / 2 - borderWidth,
                viewHeight / 2 - borderWidth,
                fillPaint
        );

        // Example: max 45000, current 15000 gives ratio 1/3. A 300px view with a 16px border has a
        // 268px inner width, so the fill is about 89.3px.
        ratio = currentProgress / maxProgress;
        progressWidth = (viewWidth - borderWidth * 2) * ratio;

        // A fill at least as wide as the inner height (e.g. 28px for a 60px view with a 16px
        // border) can be drawn as a normal pill. Narrower fills take the layered path below.
        if (progressWidth >= (viewHeight / 2 - borderWidth) * 2) {
            fillPaint.setColor(progressColor);
            progressRect = new RectF(borderWidth, borderWidth, progressWidth + borderWidth, viewHeight - borderWidth);

            // The gradient spans exactly the fill width, so its end colour always sits at the
            // fill's right edge.
            if (gradientStartColor != -1 && gradientEndColor != -1) {
                gradient = new LinearGradient(progressRect.left, progressRect.top, progressRect.left + progressWidth, progressRect.top, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP);
            } else {
                gradient = null;
            }
            fillPaint.setShader(gradient);
            canvas.drawRoundRect(progressRect, viewHeight / 2 - borderWidth, viewHeight / 2 - borderWidth, fillPaint);
        } else {
            fillPaint.setColor(borderColor);
            fillPaint.setShader(null);

            // Works in an offscreen layer clipped to the fill's bounds, so the blend below affects
            // only these pixels.
            int layer = canvas.saveLayer(borderWidth, borderWidth, progressWidth + borderWidth, viewHeight - borderWidth, fillPaint, Canvas.ALL_SAVE_FLAG);
            // Paints a circle of the inner radius whose right edge sits at progressWidth +
            // borderWidth. It acts as the mask for the next draw.
            canvas.drawCircle(progressWidth - (viewHeight / 2 - borderWidth) + borderWidth, viewHeight / 2, viewHeight / 2 - borderWidth, fillPaint);

            fillPaint.setColor(progressColor);
            progressRect = new RectF(borderWidth, borderWidth, progressWidth + borderWidth, viewHeight - borderWidth);
            if (gradientStartColor != -1 && gradientEndColor != -1) {
                gradient = new LinearGradient(progressRect.left, progressRect.top, progressRect.left + progressWidth, progressRect.top, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP);
            } else {
                gradient = null;
            }
            fillPaint.setShader(gradient);
            fillPaint.setXfermode(xfermode);
            // This circle sits at the left end of the track. With SRC_IN it shows only where it
            // overlaps the mask circle, giving a lens-shaped cap that shrinks toward zero width.
            canvas.drawCircle(viewHeight / 2, viewHeight / 2, viewHeight / 2 - borderWidth, fillPaint);
            // Cleared before the layer is restored, since fillPaint is reused for the next frame's
            // background.
            fillPaint.setXfermode(null);
            canvas.restoreToCount(layer);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
        super.onSizeChanged(w, h, oldWidth, oldHeight);
        viewWidth = w;
        viewHeight = h;
        bounds = new RectF(0, 0, viewWidth, viewHeight);
        innerRect = new RectF(borderWidth, borderWidth, viewWidth - borderWidth, viewHeight - borderWidth);
        progressRect = new RectF(borderWidth, borderWidth, (viewWidth - borderWidth) / 2f, viewHeight - borderWidth);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public float getCurrentProgress() {
        return currentProgress;
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public int getUsedTime() {
        // usedTime is in milliseconds; this truncates to whole seconds, e.g. 2500 gives 2.
        return usedTime / 1000;
    }

    /**
     * 设置背景颜色
     *
     * @param backgroundColor 颜色值
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        invalidate();
    }


    /**
     * 设置边框颜色
     *
     * @param color 颜色值
     */
    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    /**
     * 设置当前剩余时间
     */
    public void setCurrentProgress(float progress) {
        // Does not move endTime, so while running, the next tick overwrites this value with the
        // time left until endTime.
        currentProgress = progress;
        invalidate();
    }

    /**
     * 设置最大剩余时间
     *
     * @param maxProgress 最大时间
     */
    public void setMaxProgress(int maxProgress) {
        // Also refills the bar to the new maximum.
        this.maxProgress = maxProgress;
        currentProgress = this.maxProgress;
        invalidate();
    }

    /**
     * 设置事件监听
     *
     * @param progressListener 进度监听
     */
    public void setOnProgressChangeListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * 设置进度条颜色
     *
     * @param color 颜色值
     */
    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    /**
     * 开启倒计时
     *
     * @param duration 计时间隔，单位毫秒
     */
    public synchronized void start(long duration) {
        interval = duration;
        usedTime = 0;
        stopped = false;
        paused = false;
        // Removes any pending tick so repeated starts never run two chains at once.
        handler.removeMessages(1);
        // With no time left, onFinish fires at once and no tick is scheduled. stopped stays false.
        if (currentProgress <= 0) {
            if (progressListener != null) {
                progressListener.onFinish();
            }
            return;
        }
        // Remaining time is measured from now.
        endTime = (long) (SystemClock.elapsedRealtime() + currentProgress);
        // The first tick comes one full interval later, not immediately.
        handler.sendMessageDelayed(handler.obtainMessage(1), interval);
    }

    /**
     * 增加一秒
     */
    public void addOneSecond() {
        handler.removeMessages(1);
        // Adds 1000 to the remaining time, capped at maxProgress.
        currentProgress += 1000f;
        if (currentProgress >= maxProgress) {
            currentProgress = maxProgress;
        }
        endTime = (long) (SystemClock.elapsedRealtime() + currentProgress);
        // Posts an immediate tick so the listener and bar update at once. If paused or stopped,
        // that tick returns unused, but the new currentProgress is still used by the next start.
        handler.sendMessage(handler.obtainMessage(1));
    }

    /**
     * 减少当前时间的三分之一
     */
    public void reduceProgress() {
        if (currentProgress <= 0) return;
        // Removes a third of the remaining time, e.g. 9000 becomes 6000.
        currentProgress = currentProgress - currentProgress / 3;
        handler.removeMessages(1);
        endTime = (long) (SystemClock.elapsedRealtime() + currentProgress);
        handler.sendMessage(handler.obtainMessage(1));
    }

    /**
     * 暂停计时器
     */
    public final synchronized void pause() {
        // Has no effect once stopped. Because the handler checks paused, any tick already running
        // returns without rescheduling.
        if (stopped) return;
        paused = true;
        SystemClock.elapsedRealtime();
        handler.removeMessages(1);
    }

    /**
     * 恢复计时器
     */
    public final synchronized void resume() {
        // Only a paused, not stopped, timer resumes.
        if (stopped) return;
        if (!paused) return;
        paused = false;
        // Restarts from the last reported remaining time, so time spent paused is not counted.
        // start also resets usedTime to 0.
        start(interval);
    }

    /**
     * 结束计时器
     */
    public final synchronized void stop() {
        // Clearing stopped again requires start.
        stopped = true;
        handler.removeMessages(1);
    }
}
