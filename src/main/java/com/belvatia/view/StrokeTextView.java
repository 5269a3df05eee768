/*
 * Draws outlined text by pairing itself with a private TextView whose paint strokes the glyph
 * outlines, drawn beneath its own filled text. Measuring copies the text to the twin and measures
 * both with the same specs, and layout gives the twin the same bounds. Drawing paints the twin
 * first, so the fill lands on top. setTextColor with two colors sets the fill and the outline
 * separately.
 */
package com.belvatia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 通过叠加两个textview，使得其中的一个只显示边框
 *
 */
public class StrokeTextView extends TextView{
    /**
     * Never added to a parent; it is only measured, laid out and drawn by hand from this view's
     * callbacks.
     */
    private TextView strokeText = null;

    public StrokeTextView(Context context) {
        super(context);
        strokeText = new TextView(context);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeText = new TextView(context, attrs);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        strokeText = new TextView(context, attrs, defStyle);
        init();
    }


    // 设置描边画笔的宽度和样式，以及描边的颜色与对齐方式
    public void init() {
        TextPaint tp1 = strokeText.getPaint();
        // The stroke width is 10 pixels. Color 0 is fully transparent, so the outline stays
        // invisible until setTextColor(int, int) gives it a color.
        tp1.setStrokeWidth(10);
        tp1.setStyle(Paint.Style.STROKE);
        strokeText.setTextColor(0);
        // Gravity is copied once here, so later gravity changes on this view do not reach the
        // twin.
        strokeText.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Sharing the params keeps the twin's size rules identical to this view's.
        strokeText.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //  重要代码，只有两TextView的大小一样才能完全重叠！
        CharSequence tt = strokeText.getText();
        // Copies the text only when it differs, then requests a redraw so the outline matches the
        // new text.
        if (tt == null || !tt.equals(this.getText())) {
            strokeText.setText(getText());
            this.postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measured with the same specs as this view, so both end up the same size and the outline
        // lines up with the fill.
        strokeText.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // 描边的TextView需要同步布局位置
        super.onLayout(changed, left, top, right, bottom);
        strokeText.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 先由描边的TextView绘制边框，再绘制本身的文字
        strokeText.draw(canvas);
        super.onDraw(canvas);
    }
    // 设置字体颜色的时候，需要分别设置填充色和描边色
    public void setTextColor(int solidColor, int strokeColor) {
        super.setTextColor(solidColor);
        strokeText.setTextColor(strokeColor);
    }

}
