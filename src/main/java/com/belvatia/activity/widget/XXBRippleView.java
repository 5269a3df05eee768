/*
 * Draws one ring centred in the view that grows until its radius passes half the view width, then
 * shrinks back to half of maxRadius, speed pixels per frame. onDraw advances the ripple and calls
 * invalidate, so while the view is visible it redraws every frame. onVisibilityChanged stops and
 * restarts that loop through the visible flag. The paint uses a radial gradient from transparent
 * at the centre to the configured colour at the current radius. Its alpha is fixed at 255 or tied
 * to the radius, depending on the fade attribute.
 */
package com.belvatia.activity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.belvatia.activity.R;
import com.belvatia.activity.utils.DensityUtils;

public class XXBRippleView extends View {
    /**
     * Mutable radius and alpha that drawRipple updates on every frame.
     */
    class RippleState {
        int radius;
        int alpha;

        RippleState(int radius, int alpha) {
            this.radius = radius;
            this.alpha = alpha;
        }
    }

    private RippleState state;

    private Paint paint;
    private boolean visible;

    private int color;
    private boolean fill;
    private int speed;
    private int maxRadius;
    private boolean fadeWithRadius;

    private float viewWidth;
    private float viewHeight;
    /**
     * 1 while growing, 2 while shrinking.
     */
    private int phase = 1; //保存波纹彭张阶段

    public XXBRippleView(Context context) {
        this(context, null);
    }

    public XXBRippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XXBRippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.XXBRippleView);
        color = array.getColor(R.styleable.XXBRippleView_rv_color, Color.BLUE);
        speed = array.getInt(R.styleable.XXBRippleView_rv_speed, 1);
        fill = array.getBoolean(R.styleable.XXBRippleView_rv_fill, false);
        fadeWithRadius = array.getBoolean(R.styleable.XXBRippleView_rv_fade_with_radius, false);
        // The maximum radius defaults to 40 dp, and half of it is
        // the smallest radius of the cycle.
        maxRadius = array.getDimensionPixelSize(R.styleable.XXBRippleView_rv_max_radius, DensityUtils.DensityHelper.dpToPx(40));
        array.recycle();
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(DensityUtils.DensityHelper.dpToPx(1));
        if (fill) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
        }
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        // The ripple starts at half of maxRadius. The alpha set here is replaced on the first
        // frame when fading is on.
        state = new RippleState(maxRadius / 2, fadeWithRadius ? 0 : 255);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!visible) {
            return;
        }
        drawRipple(canvas);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Any mode other than EXACTLY gets 120 dp per side, even if an AT_MOST limit is smaller.
        if (widthMode == MeasureSpec.EXACTLY) {
            viewWidth = widthSize;
        } else {
            viewWidth = DensityUtils.DensityHelper.dpToPx(120);
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            viewHeight = heightSize;
        } else {
            viewHeight = DensityUtils.DensityHelper.dpToPx(120);
        }
        //单独一个WRAP_CONTENT的情况也使用固定长宽
        setMeasuredDimension((int) viewWidth, (int) viewHeight);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            visible = true;
        } else {
            visible = false;
        }
        invalidate();
    }

    private void drawRipple(Canvas canvas) {

        // The radius changes by speed pixels per frame, so a cycle's length in time depends on the
        // frame rate.
        if (phase == 1) {
            state.radius += speed; //波纹膨胀
        } else {
            state.radius -= speed; //波纹缩小
        }
        // With width 240 and maxRadius 80, growth turns around once the radius passes 120, and
        // shrinking turns around at 40 or less. At speed 1 one cycle takes about 160 frames.
        if (phase == 1 && state.radius > viewWidth / 2) {
            phase = 2;
        } else if (phase == 2 && state.radius <= maxRadius / 2) {
            phase = 1;
        }
        //波纹透明度跟扩散半径成正比
        if (fadeWithRadius) {
            // Alpha scales linearly to 160 at half the width. With width 240, radius 120 gives 160
            // and radius 40 gives 53.
            state.alpha = (int) (state.radius * (160.0 / (viewWidth / 2.0)));
        }

        // RadialGradient rejects a radius that is not positive, so nothing is drawn until the
        // radius is above 0.
        if (state.radius > 0) {
            paint.setShader(new RadialGradient(viewWidth / 2, viewHeight / 2, state.radius,
                    Color.TRANSPARENT, color, Shader.TileMode.CLAMP));
            paint.setAlpha(state.alpha);
            // The drawn radius is reduced by the 1 dp stroke width.
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, state.radius - paint.getStrokeWidth(), paint);
        }
        // Invalidating from inside draw schedules the next frame, which drives the animation
        // without an animator.
        invalidate();
    }
}
