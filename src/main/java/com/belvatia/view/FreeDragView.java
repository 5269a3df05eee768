/*
 * Moves a text view under the finger by changing its translation, not its layout position, and
 * keeps it inside its parent's bounds.
 */
package com.belvatia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A text bubble (the sentence's translation) that the finger can drag anywhere inside its
 * parent.
 */
public class FreeDragView extends TextView {

    private float lastX;
    private float lastY;

    public FreeDragView(Context context) {
        super(context);
    }

    public FreeDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view itself moves during the drag,
                // and that would shift coordinates taken relative to the view.
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastX;
                float dy = event.getRawY() - lastY;
                lastX = event.getRawX();
                lastY = event.getRawY();
                View parent = (View) getParent();
                // Layout edges do not include translation, so the bounds stay fixed: with left 10
                // and right 110 in a parent 300 wide, translation X is clamped between -10 and
                // 190.
                float maxX = parent == null ? Float.MAX_VALUE : parent.getWidth() - getRight();
                float maxY = parent == null ? Float.MAX_VALUE : parent.getHeight() - getBottom();
                setTranslationX(Math.max(-getLeft(), Math.min(maxX, getTranslationX() + dx)));
                setTranslationY(Math.max(-getTop(), Math.min(maxY, getTranslationY() + dy)));
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
