/*
 * Keeps two values: targetProgress, which the setters change at once, and progress, which onDraw
 * moves toward it by 0.05 per frame, asking for another frame until they meet. Both setters clamp
 * to 0 to 1 and invalidate; drawing reads only progress.
 */
package com.belvatia.view.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress wheel: a grey rim and a coloured arc for the progress (0 to 1), with the
 * percentage in the middle. setProgress moves the arc there step by step; setInstantProgress
 * jumps.
 */
public class ProgressWheel extends View {

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circle = new RectF();
    private float progress;
    private float targetProgress;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(3 * density);
        rimPaint.setColor(Color.parseColor("#DDDDDD"));
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(3 * density);
        barPaint.setColor(Color.parseColor("#2EB872"));
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(11 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        targetProgress = clamp(progress);
        invalidate();
    }

    public void setInstantProgress(float progress) {
        // Setting both values leaves onDraw no gap, so no steps are drawn.
        this.progress = targetProgress = clamp(progress);
        invalidate();
    }

    private static float clamp(float p) {
        return Math.max(0f, Math.min(1f, p));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = rimPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // The inset by the stroke width keeps the rim from being cut at the edges. The circle fits
        // the smaller side and starts at the top-left corner.
        circle.set(inset, inset, size - inset, size - inset);
        canvas.drawArc(circle, 0, 360, false, rimPaint);
        if (progress != targetProgress) {
            float step = 0.05f;
            // Example: from 0.2 to 0.33 the frames draw 0.25, 0.30, then 0.33, since the last gap,
            // 0.03, is below the step.
            progress = Math.abs(targetProgress - progress) < step ? targetProgress
                    : progress + Math.signum(targetProgress - progress) * step;
            postInvalidateOnAnimation();
        }
        // -90 starts the arc at the top, and a positive sweep runs clockwise.
        canvas.drawArc(circle, -90, progress * 360, false, barPaint);
        // ascent is negative and descent positive, so subtracting half their sum moves the
        // baseline down to centre the text vertically.
        canvas.drawText(Math.round(progress * 100) + "%", size / 2,
                size / 2 - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
