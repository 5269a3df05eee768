// Stand-in for Hedgehog RatingBar 1.1 (com.hedgehog.ratingbar.RatingBar), which no registry here serves: a row
// of star images (starCount of them, 5 by default) of which setStar fills the first n; the images come from the
// starFill/starEmpty attributes, or are plain filled and grey dots.
package com.hedgehog.ratingbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;


public class RatingBar extends LinearLayout {
    private int starCount = 5;
    private float starImageSize;
    private Drawable starFill;
    private Drawable starEmpty;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        starImageSize = 20 * getResources().getDisplayMetrics().density;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatingBar);
            starCount = a.getInteger(R.styleable.RatingBar_starCount, starCount);
            starImageSize = a.getDimension(R.styleable.RatingBar_starImageSize, starImageSize);
            starFill = a.getDrawable(R.styleable.RatingBar_starFill);
            starEmpty = a.getDrawable(R.styleable.RatingBar_starEmpty);
            a.recycle();
        }
        for (int i = 0; i < starCount; i++) {
            ImageView star = new ImageView(context);
            star.setLayoutParams(new LayoutParams((int) starImageSize, (int) starImageSize));
            addView(star);
        }
        setStar(0);
    }

    private Drawable dot(int color) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        return dot;
    }

    /** Fills the first starCount stars, rounded to the nearest whole star. */
    public void setStar(float starCount) {
        int filled = Math.round(starCount);
        for (int i = 0; i < getChildCount(); i++) {
            ImageView star = (ImageView) getChildAt(i);
            if (i < filled) {
                star.setImageDrawable(starFill != null ? starFill.getConstantState().newDrawable() : dot(Color.parseColor("#FFC107")));
            } else {
                star.setImageDrawable(starEmpty != null ? starEmpty.getConstantState().newDrawable() : dot(Color.parseColor("#D0D0D0")));
            }
        }
    }
}
