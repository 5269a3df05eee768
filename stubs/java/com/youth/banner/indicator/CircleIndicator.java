// Stand-in for Banner 2.x (com.youth.banner.indicator.CircleIndicator): a row of dots, the current page's white
// and the others grey.
package com.youth.banner.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class CircleIndicator extends View implements Indicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float space;
    private int count;
    private int current;

    public CircleIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        space = 5 * density;
    }

    @Override
    public View getIndicatorView() {
        return this;
    }

    @Override
    public void onPageChanged(int count, int currentPosition) {
        this.count = count;
        this.current = currentPosition;
        setVisibility(count > 1 ? VISIBLE : GONE);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (count * radius * 2 + Math.max(0, count - 1) * space);
        setMeasuredDimension(width, (int) (radius * 2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < count; i++) {
            // The colors and the dot sizes are fixed in this stub, while the library's indicator
            // takes them from its configurable settings.
            paint.setColor(i == current ? Color.WHITE : Color.parseColor("#88000000"));
            canvas.drawCircle(radius + i * (radius * 2 + space), radius, radius, paint);
        }
    }
}
