/*
 * Draws a span of text as a numbered marker: a thin underline across the span's width, with an
 * outlined circle centred above it that holds the number plus one. getSize measures the text and
 * stores the span width in a field that draw reads later. It also rewrites the line's font metrics
 * to reserve a 41dp tall slot, or a taller one when the span would be wider than the screen. draw
 * insets a rectangle from that width, passes it to an optional listener, then paints the
 * underline, circle and digit with the span's own paint.
 */
package com.belvatia.activity.widget.clicksetpanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CircleNumberSpan extends ReplacementSpan {

    /**
     * Set by getSize and read by draw, so drawing depends on the framework measuring the span
     * first.
     */
    private int width;
    private int height;

    /**
     * Zero-based: the digit drawn is number + 1, so 0 shows as 1.
     */
    private int number;

    private final Paint paint;

    private Context context;

    private OnRectCalculatedListener listener;

    public CircleNumberSpan(Context context, int number) {
        this.context = context;

        this.number = number;

        this.paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dpToPx(1));
        paint.setColor(Color.parseColor("#d0d0d0"));
        paint.setAntiAlias(true);
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setListener(OnRectCalculatedListener listener) {
        this.listener = listener;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // Insets the box 4dp from the line's top and bottom and 5dp from each side of the measured
        // width; e.g. at density 2 with x = 0 and width = 200, the box spans 10 to 190
        // horizontally.
        int calBottom = bottom - dpToPx(4);
        int calTop = top + dpToPx(4);
        float left = x + dpToPx(5);
        float right = x + width - dpToPx(5);
        RectF rectFColor = new RectF(left, calTop, right, calBottom);
        if (listener != null) {
            listener.onRectCalculated(rectFColor);
        }
        // The underline sits on the box's bottom edge and overhangs it by 3dp on each side.
        canvas.drawLine(left - dpToPx(3), calBottom, right + dpToPx(3), calBottom, this.paint);
        int centerX = (int) (left + (right - left) / 2);
        int centerY = calTop + (calBottom - calTop) / 2;
        // The radius is a fixed 13.5dp, independent of text size and line height.
        int radius = (int) ((27 / 2f) * context.getResources().getDisplayMetrics().density);
        RectF rectF = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        // The style is reset on every draw because the text step below switches this same paint to
        // FILL.
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(dpToPx(1));
        canvas.drawArc(rectF, 0, 360, false, this.paint);
        int textX = (int) (centerX - (this.paint.measureText(String.valueOf(number + 1)) / 2));
        // Shifting the baseline by half of ascent plus descent centres the glyphs vertically on
        // centerY.
        int textY = (int) (centerY - ((this.paint.ascent() + this.paint.descent()) / 2));
        this.paint.setStyle(Paint.Style.FILL);
        canvas.drawText(String.valueOf(number + 1), textX, textY, this.paint);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, @Nullable Paint.FontMetricsInt fm) {
        // The span width is the text width plus 30dp of padding.
        width = (int) paint.measureText(text, start, end) + dpToPx(20) + dpToPx(10);
        height = dpToPx(41);
        if (fm != null) {
            int fontHeight = (int) Math.ceil(fm.descent - fm.ascent);
            int mFm = height / 2 - fontHeight / 4;
            // Splits the 41dp slot around the baseline, offset by a quarter of the font height, so
            // ascent to descent equals height; e.g. height 82 and fontHeight 40 give ascent -51
            // and descent 31.
            fm.top = fm.ascent = -(height / 2 + fontHeight / 4);
            fm.bottom = fm.descent = mFm;
            int maxWidth = context.getResources().getDisplayMetrics().widthPixels - dpToPx(32);
            int lineHeight = (int) Math.ceil(fm.descent - fm.ascent);
            int singleLineHeight = lineHeight / 2;

            if (width > maxWidth) {
                // e.g. width 2500 against maxWidth 1000 gives 3 lines, whose height is three half
                // line-heights plus two font spacings.
                int lines = (int) Math.ceil((width * 1.0) / maxWidth);
                if (lines > 1) {
                    int totalHeight = (int) (singleLineHeight * lines + paint.getFontSpacing() * (lines - 1));
                    if (totalHeight > height) {
                        mFm = totalHeight / 2 - height / 4;
                        // Uses the old height here, because height is reassigned only below.
                        fm.top = fm.ascent = -(totalHeight / 2 + height / 4);
                        fm.bottom = fm.descent = mFm;
                        width = maxWidth;
                        height = totalHeight + dpToPx(8);
                    }
                }
            }
        }
        return width;
    }

    public int getNumber() {
        return number;
    }

    private int dpToPx(float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    public interface OnRectCalculatedListener {
        void onRectCalculated(RectF rectF);
    }
}
