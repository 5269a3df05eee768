/*
 * Replaces a stretch of text with an outlined box that is at least 41dp tall and shows a circled
 * number equal to index + 1. getSize stretches the line metrics and computes the box width, which
 * it stores for draw to use. draw then renders a bottom rule, a 13.5dp circle and the number, and
 * reports the box rectangle to an optional listener.
 */
package com.belvatia.activity.widget.clicksetpanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.style.ReplacementSpan;

public class ClickSetSpan extends ReplacementSpan {

    private int width;
    private int index;
    private Context context;
    private final Paint paint;

    public ClickSetSpan(Context context, int index) {
        this.context = context;
        this.index = index;
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp2px(1));
        paint.setColor(Color.parseColor("#d0d0d0"));
        paint.setAntiAlias(true);
        // The number is drawn at 16sp, scaled by the display's scaledDensity.
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    private OnSpanDrawCompleteListener completeListener;

    public void setSpanDrawListener(OnSpanDrawCompleteListener completeListener){
        this.completeListener = completeListener;
    }

    public int getIndex(){
        return index;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, @Nullable Paint.FontMetricsInt fm) {
        if (fm != null) {
            //计算span的上限和下限
            int oriHeight = (int) Math.ceil(fm.descent - fm.ascent);
            // Spreads the missing height evenly above and below the text: at density 2, dp2px(41)
            // is 82, and text 40 px tall gives an offset of 21 on each side.
            int vOffset = (int) ((dp2px(41) - oriHeight) * 1.0f / 2);
            fm.ascent -= vOffset;
            fm.descent += vOffset;
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        // The width is the measured text plus 20dp, raised to at least 66dp, plus 10dp of left
        // padding. At density 2, text 60 px wide gives 60 + 40 = 100, raised to 132, and a final
        // width of 152.
        int textWidth = (int) paint.measureText(text, start, end);
        textWidth = textWidth + dp2px(20);
        if(textWidth < dp2px(66)){
            textWidth = dp2px(66);
        }
        //span起始位置左边带一定宽度填充
        width = textWidth + dp2px(10);
        // Caps the width at the screen width minus 48dp, so a long span cannot be wider than the
        // display.
        if(width > context.getResources().getDisplayMetrics().widthPixels - dp2px(48)){
            width = context.getResources().getDisplayMetrics().widthPixels - dp2px(48);
        }
        return width;
    }

    private static final int DEFAULT_HEIGHT = 33;
    private static final int MARGIN_TOP = 4;
    private static final int MARGIN_BOTTOM = 4;
    private static final int MARGIN_LEFT = 5;
    private static final int MARGIN_RIGHT = 5;
    private static final int PADDING_LEFT = 10;
    private static final int PADDING_RIGHT = 10;

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // The box is 37dp tall and ends 4dp above the line bottom. Its left and right edges are
        // inset 5dp from the width that getSize stored, so getSize must run before draw.
        int realBottom = bottom - dp2px(MARGIN_BOTTOM);
        int realTop = realBottom - dp2px(37);
        float left = x + dp2px(MARGIN_LEFT);
        float right = x + width - dp2px(MARGIN_RIGHT);
        RectF rect = new RectF(left, realTop, right, realBottom);

        // Called on every draw, so the listener can fire many times for the same span.
        if(completeListener != null){
            completeListener.onSpanComplete(rect);
        }

        //底部分界线
        canvas.drawLine(left - dp2px(3), realBottom, right + dp2px(3), realBottom, this.paint);

        // The circle and the number are centred in the box; the integer casts drop fractions of a
        // pixel.
        int cx = (int) ((right - left) / 2 + left);
        int cy = realTop + ((realBottom - realTop) / 2);
        // 27 / 2f is 13.5dp, which is 27 px at density 2.
        int indcount = dp2px(27 / 2f);
        RectF ovl = new RectF(cx - indcount, cy - indcount, cx + indcount, cy + indcount);
        // The style is set back to STROKE here because the previous draw left the paint in FILL
        // mode for the number.
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(dp2px(1));
        canvas.drawArc(ovl, 0, 360, false, this.paint);
        int textStartX = (int) (cx - this.paint.measureText(String.valueOf(index+1)) / 2);
        // Subtracting the mean of ascent and descent, where ascent is negative, puts the glyphs'
        // vertical middle on cy.
        int textStartY = (int) (cy - ((this.paint.ascent() + this.paint.descent() ) / 2));
        this.paint.setStyle(Paint.Style.FILL);
        // The spanned text itself is not drawn; only the number index + 1 appears. The paint
        // passed to draw is not used either.
        canvas.drawText(String.valueOf(index+1), textStartX, textStartY, this.paint);

    }

    private int dp2px(float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 13.5dp at density 1.5 gives
        // 20.25 + 0.5, which becomes 20.
        return (int) (dp * scale + 0.5f);
    }

    public interface OnSpanDrawCompleteListener{
        void onSpanComplete(RectF spanRect);
    }
}
