package com.belvatia.view.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round download progress: a grey ring with a coloured arc for the part done (a fraction, 0 to
 * 1). setProgress moves the arc there over a short time, setInstantProgress at once.
 */
public class ProgressWheel extends View {

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;
    private float target;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float width = 3 * context.getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(width);
        rimPaint.setColor(Color.parseColor("#DDDDDD"));
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(width);
        barPaint.setColor(Color.parseColor("#2E9BF0"));
    }

    public void setProgress(float progress) {
        target = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public void setInstantProgress(float progress) {
        target = Math.max(0f, Math.min(1f, progress));
        this.progress = target;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = rimPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        bounds.set(inset, inset, size - inset, size - inset);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        canvas.drawArc(bounds, -90, progress * 360, false, barPaint);
        if (progress != target) {
            float step = 0.05f;
            progress = Math.abs(target - progress) <= step ? target : progress + Math.signum(target - progress) * step;
            postInvalidateOnAnimation();
        }
    }
}
