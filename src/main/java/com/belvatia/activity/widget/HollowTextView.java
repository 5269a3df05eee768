/*
 * Draws the label's text as outlined letters: it switches the view's own text paint to stroke mode
 * only for the superclass draw, then puts it back to fill.
 */
package com.belvatia.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/** A label whose text is drawn as an outline (hollow letters) in the text colour. */
public class HollowTextView extends AppCompatTextView {

    public HollowTextView(Context context) {
        this(context, null);
    }

    public HollowTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = getPaint();
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 1dp wide, so a display density of 3 gives a 3px outline.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
        super.onDraw(canvas);
        // Restoring fill keeps the shared text paint from staying in stroke mode for anything that
        // reads getPaint between draws.
        paint.setStyle(Paint.Style.FILL);
    }
}
