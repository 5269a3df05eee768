package com.belvatia.activity.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/** A text button drawn on a rounded shape. */
public class CommonShapeButton extends AppCompatTextView {

    public CommonShapeButton(Context context) {
        this(context, null);
    }

    public CommonShapeButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonShapeButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        if (getBackground() == null) {
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(getResources().getDisplayMetrics().density * 12);
            shape.setColor(Color.parseColor("#F7F8F9"));
            setBackground(shape);
        }
    }
}
