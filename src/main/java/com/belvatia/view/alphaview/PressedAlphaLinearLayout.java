/*
 * Dims this LinearLayout and its direct children while it is pressed and restores them on release.
 * On press, setPressed saves each child's current alpha in originAlpha, scales image, text and
 * button children to 60% of that value, lowers the background drawable's alpha, and forwards the
 * pressed state to nested ViewGroups. On release, those children are set back to the saved alpha.
 * A press must therefore come before a release for any saved values to exist.
 */
package com.belvatia.view.alphaview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PressedAlphaLinearLayout extends LinearLayout {

    // 背景图按下的alpha
    private static final int DRAWABLE_PRESSED_ALPHA = 153; // 60%
    // 背景图正常的alpha
    private static final int DRAWABLE_UNPRESSED_ALPHA = 255; // 100%
    // 按下的alpha
    private static final float PRESSED_ALPHA = 0.6f;
    // 正常的alpha
    private static final float UNPRESSED_ALPHA = 1.0f;
    // 保存原始的alpha值
    private float[] originAlpha;

    public PressedAlphaLinearLayout(Context context) {
        super(context);
    }

    public PressedAlphaLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressedAlphaLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);

        int count = getChildCount();

        if (pressed) {
            // A new array on each press keeps its length equal to the child count at that moment.
            originAlpha = new float[count];
        }

        // 设置背景的alpha
        Drawable background = getBackground();

        if (pressed) {
            if (background != null) {
                // mutate() gives this view its own drawable state, so the alpha change does not
                // carry over to other views sharing the same background drawable; 153 of 255 is
                // the 60% level.
                background.mutate().setAlpha(DRAWABLE_PRESSED_ALPHA);
            }
            //循环遍历子view
            for (int i = 0; i < count; ++i) {
                View v = getChildAt(i);
                // The alpha is saved before any change, so a child already at 0.5 is dimmed to 0.3
                // rather than to a fixed 0.6.
                originAlpha[i] = v.getAlpha();
                // 如果是viewgroup，则单独设置pressed
                if (v instanceof ViewGroup) {
                    // Nested groups get the pressed state instead of an alpha change.
                    v.setPressed(pressed);
                } else if (v instanceof ImageView || v instanceof TextView || v instanceof Button || v instanceof ImageButton) {
                    // 如果单纯是ImageView、textView、Button则设置alpha
                    v.setAlpha(PRESSED_ALPHA * originAlpha[i]);
                }
            }
        } else {
            if (background != null) {
                background.setAlpha(DRAWABLE_UNPRESSED_ALPHA);
            }
            for (int i = 0; i < count; ++i) {
                View v = getChildAt(i);
                if (v instanceof ViewGroup) {
                    v.setPressed(pressed);
                } else if (originAlpha != null && (v instanceof ImageView || v instanceof TextView || v instanceof Button || v instanceof ImageButton)) {
                    // Restores the saved alpha, e.g. 1.0 × 0.5 sets a child dimmed to 0.3 back to
                    // 0.5; when no press has saved values yet, these children are skipped.
                    v.setAlpha(UNPRESSED_ALPHA * originAlpha[i]);
                }
            }
        }

    }
}
