/*
 * Builds an exercise tile in code as a vertical, centred stack of a hidden text mark, an image and
 * a title. The setters pass straight to those children, and the mark's shown state is kept in a
 * flag alongside its visibility.
 */
package com.belvatia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An exercise tile: its picture, its title below, and a corner mark (a "new" badge) that is shown
 * or not.
 */
public class ExerciseCustomView extends LinearLayout {

    private final ImageView mImage;
    private final TextView mTitle;
    private final TextView mCorner;
    private boolean mCornerShown;

    public ExerciseCustomView(Context context) {
        this(context, null);
    }

    public ExerciseCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        mCorner = new TextView(context);
        mCorner.setText("NEW");
        mCorner.setTextColor(0xFFE53935);
        mCorner.setVisibility(GONE);
        mImage = new ImageView(context);
        mTitle = new TextView(context);
        // The order of adding is the order on screen: the mark sits above the image and the title
        // below it.
        addView(mCorner);
        addView(mImage);
        addView(mTitle);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mImage.setImageBitmap(bitmap);
    }

    public void setTitleText(String title) {
        mTitle.setText(title);
    }

    public void setcornerImageBitmap(boolean shown) {
        // The getter returns this flag, so the flag matches the mark's visibility only while this
        // setter is the sole way of changing it.
        mCornerShown = shown;
        mCorner.setVisibility(shown ? VISIBLE : GONE);
    }

    public boolean getcornerImageBitmap() {
        return mCornerShown;
    }
}
