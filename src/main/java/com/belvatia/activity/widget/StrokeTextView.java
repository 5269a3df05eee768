/*
 * Draws outlined text by pairing this view, which paints the fill, with an inner TextView that
 * paints only an outline of the same text behind it. The inner view is built from the same
 * attributes and gets a stroke-style paint and a font loaded from assets. It is kept in step on
 * each measure (text), layout (bounds) and layout-params change, and onDraw paints it first so the
 * fill lands on top.
 */
package com.belvatia.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.belvatia.activity.utils.DensityUtils;

/**
 * 描边TextView
 */
public class StrokeTextView extends AppCompatTextView {

    /**
     * Never attached to a window; it is measured, laid out and drawn by hand from this view's own
     * callbacks.
     */
    private TextView strokeTextView = null;

    public StrokeTextView(Context context) {
        super(context);
        strokeTextView = new TextView(context);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeTextView = new TextView(context, attrs);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeTextView = new TextView(context, attrs, defStyleAttr);
        init();
    }

    public void init(){
        // Loads the font from the app's assets on each construction and applies the same typeface
        // to the outline paint and to this view.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "font/FangzhengSimple.ttf");
        TextPaint strokePaint = strokeTextView.getPaint();
        // The outline is 3 dp wide by default, until setTextStroke changes it.
        strokePaint.setStrokeWidth(DensityUtils.DensityHelper.dp2px(3));
        strokePaint.setStyle(Paint.Style.STROKE);
        // The outline stays invisible until setTextColor(color, colorStroke) gives it a colour.
        strokeTextView.setTextColor(Color.TRANSPARENT);
        // Gravity is copied only here, so later setGravity calls on this view do not reach the
        // outline.
        strokeTextView.setGravity(getGravity());
        strokePaint.setTypeface(typeface);

        this.setTypeface(typeface);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Outline first, fill second, so the fill covers the inner half of the stroke.
        strokeTextView.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        strokeTextView.layout(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence tView = strokeTextView.getText();

        // The text is copied over only when it differs, so the outline picks up a text change at
        // the next measure pass rather than at setText.
        if (tView == null || !tView.equals(getText())){
            strokeTextView.setText(getText());
            postInvalidate();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measured with the same specs so both views lay out the text the same way.
        strokeTextView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeTextView.setLayoutParams(params);
    }

    public void setTextColor(int color, int colorStroke){
        super.setTextColor(color);
        strokeTextView.setTextColor(colorStroke);
    }

    public void setTextStroke(int stroke){
        // Takes dp, not pixels: setTextStroke(6) gives a 6 dp outline.
        strokeTextView.getPaint().setStrokeWidth(DensityUtils.DensityHelper.dp2px(stroke));
        invalidate();
    }
}
