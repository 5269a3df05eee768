/*
 * Draws either one line of plain text or an integer value followed by a unit string, all with a
 * single shared Paint. The setters measure the content, store contentWidth and contentHeight, and
 * request layout. onMeasure then reports exactly those sizes, whatever the parent's constraints,
 * and onDraw places baselines relative to the view's height. Plain text wins: once normalText is
 * non-empty, onDraw draws it in place of the value and unit, and setValueAndUnit does not clear
 * it.
 */
package com.belvatia.activity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.belvatia.activity.R;

public class ValueUnitView extends View {

    private Paint paint;
    private Typeface valueTypeface = Typeface.DEFAULT;
    private Typeface unitTypeface = Typeface.DEFAULT;
    private int value;
    private String unit;
    private int valueColor;
    private int unitColor;
    private float valueTextSize;
    private float unitTextSize;
    private float normalTextSize;
    /**
     * Defaults in dp, converted to pixels in the constructor when the attributes are absent.
     */
    private float defaultValueSize = 24;
    private float defaultUnitSize = 14;
    private float defaultNormalSize = 14;
    private String normalText;
    private float contentWidth;
    private float contentHeight;
    /**
     * Padding in dp, added twice to the measured text height and used to lift baselines off the
     * bottom.
     */
    private float gap = 3;
    private boolean useFontAsset;

    public ValueUnitView(Context context) {
        this(context, null);
    }

    public ValueUnitView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ValueUnitView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ValueUnitView);
        // Sizes default to dp values converted to pixels, so a density of 2 turns 24 dp into 48 px.
        valueTextSize = typedArray.getDimensionPixelSize(R.styleable.ValueUnitView_vuv_number_text_size, (int) dpToPx(defaultValueSize));
        unitTextSize = typedArray.getDimensionPixelSize(R.styleable.ValueUnitView_vuv_unit_text_size, (int) dpToPx(defaultUnitSize));
        normalTextSize = typedArray.getDimensionPixelSize(R.styleable.ValueUnitView_vuv_normal_text_size, (int) dpToPx(defaultNormalSize));
        // Unless the attribute says otherwise, the bundled font asset is loaded.
        useFontAsset = typedArray.getBoolean(R.styleable.ValueUnitView_vuv_font_asset, true);
        valueColor = typedArray.getColor(R.styleable.ValueUnitView_vuv_number_color, ContextCompat.getColor(context, R.color.text_value));
        unitColor = typedArray.getColor(R.styleable.ValueUnitView_vuv_unit_color, ContextCompat.getColor(context, R.color.text_value));
        typedArray.recycle();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (useFontAsset) {
            // The asset font stays on the paint only until a setter or onDraw assigns
            // valueTypeface or unitTypeface.
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/FangzhengSimple.ttf"));
        }
    }

    private float dpToPx(float dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return dp * scale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The baseline is lifted off the bottom edge. At density 2, a 3 dp gap gives 6 px with the
        // asset font and two thirds of that, 4 px, without it.
        float descend;
        if (useFontAsset) {
            descend = dpToPx(gap);
        } else {
            descend = dpToPx(gap) * 2f / 3;
        }

        if (!TextUtils.isEmpty(normalText)) {
            paint.setColor(valueColor);
            paint.setTextSize(normalTextSize);
            canvas.drawText(normalText, 0, getHeight() - descend, paint);
        } else {
            paint.setTextSize(valueTextSize);
            paint.setColor(valueColor);
            paint.setTypeface(valueTypeface);
            float height = getHeight();
            if (useFontAsset) {
                canvas.drawText(String.valueOf(value), 0, height - descend, paint);
            } else {
                // Without the asset font, the value's baseline is raised twice as far, matching
                // the unit's baseline.
                canvas.drawText(String.valueOf(value), 0, height - 2 * descend, paint);
            }

            paint.setTextSize(unitTextSize);
            paint.setColor(unitColor);
            paint.setTypeface(unitTypeface);
            // The unit is right-aligned to the measured width. Since contentWidth is the value
            // width plus this unit width, the unit lands right after the value.
            int x = (int) (getMeasuredWidth() - paint.measureText(unit));
            canvas.drawText(unit, x, height - 2 * descend, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Before any setter runs, both sizes are 0, so the view measures 0×0.
        setMeasuredDimension((int) contentWidth, (int) contentHeight);
    }

    /**
     * 显示普通的内容文字。
     */
    public void setNormalText(String content, @ColorRes int colorRes) {
        valueColor = ContextCompat.getColor(getContext(), colorRes);
        paint.setColor(valueColor);
        normalText = content;
        paint.setTypeface(unitTypeface);
        paint.setTextSize(normalTextSize);
        contentWidth = paint.measureText(content);
        // ascent is negative and descent positive, so the sum's absolute value is the ascent
        // height minus the descent. With ascent −22 and descent 6 that is 16, plus 2 × 3 dp (12 px
        // at density 2), giving 28.
        contentHeight = Math.abs(paint.descent() + paint.ascent()) + dpToPx(gap * 2);
        requestLayout();
    }

    /**
     * 显示包含主体数字和单位名称的特殊内容文字。
     */
    public void setValueAndUnit(int value, String unit, @ColorRes int valueColorRes, @ColorRes int unitColorRes) {
        valueColor = ContextCompat.getColor(getContext(), valueColorRes);
        unitColor = ContextCompat.getColor(getContext(), unitColorRes);
        this.value = value;
        paint.setTypeface(valueTypeface);
        paint.setTextSize(valueTextSize);
        contentWidth = paint.measureText(String.valueOf(value));
        // The height comes from the value text alone; the unit's size adds only to the width.
        contentHeight = Math.abs(paint.descent() + paint.ascent()) + dpToPx(gap * 2);
        this.unit = unit;
        paint.setTypeface(unitTypeface);
        paint.setTextSize(unitTextSize);
        contentWidth += paint.measureText(unit);
        requestLayout();
    }

    public void setValueAndUnitWithSize(int value, String unit, @ColorRes int valueColorRes, @ColorRes int unitColorRes, int valueSize, int unitSize) {
        // The sizes are given in dp and converted before setValueAndUnit measures with them.
        valueTextSize = dpToPx(valueSize);
        unitTextSize = dpToPx(unitSize);
        setValueAndUnit(value, unit, valueColorRes, unitColorRes);
    }

    public void setValueTextStyle(Typeface valueTypeface) {
        // Does not request layout; the typeface is used by the next measurement in setValueAndUnit
        // and by onDraw.
        this.valueTypeface = valueTypeface;
    }
}
