// Stand-in for FlycoDialog 1.3 (com.flyco.dialog.utils.CornerUtils): rounded-corner backgrounds and pressed
// selectors for dialog parts.
package com.flyco.dialog.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class CornerUtils {
    public static Drawable cornerDrawable(int bgColor, float cornerRadius) {
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(cornerRadius);
        bg.setColor(bgColor);
        return bg;
    }

    /** radii: top-left, top-right, bottom-right, bottom-left, each as x,y. */
    public static Drawable cornerDrawable(int bgColor, float[] cornerRadii) {
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadii(cornerRadii);
        bg.setColor(bgColor);
        return bg;
    }

    /** A button background; position 0 rounds the bottom-left corner, 1 the bottom-right, -1 all four. */
    public static StateListDrawable btnSelector(float radius, int normalColor, int pressColor, int position) {
        float[] radii;
        if (position == 0) {
            radii = new float[]{0, 0, 0, 0, 0, 0, radius, radius};
        } else if (position == 1) {
            radii = new float[]{0, 0, 0, 0, radius, radius, 0, 0};
        } else {
            radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        }
        return selector(cornerDrawable(normalColor, radii), cornerDrawable(pressColor, radii));
    }

    /** A list item background; the last item rounds its bottom corners. */
    public static StateListDrawable listItemSelector(float radius, int normalColor, int pressColor, boolean isLastPosition) {
        float[] radii = isLastPosition ? new float[]{0, 0, 0, 0, radius, radius, radius, radius} : new float[8];
        return selector(cornerDrawable(normalColor, radii), cornerDrawable(pressColor, radii));
    }

    /** A list item background; a single item rounds all corners, the first the top ones, the last the bottom ones. */
    public static StateListDrawable listItemSelector(float radius, int normalColor, int pressColor, int itemTotalSize, int itemPosition) {
        float[] radii;
        if (itemTotalSize == 1) {
            radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        } else if (itemPosition == 0) {
            radii = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
        } else if (itemPosition == itemTotalSize - 1) {
            radii = new float[]{0, 0, 0, 0, radius, radius, radius, radius};
        } else {
            radii = new float[8];
        }
        return selector(cornerDrawable(normalColor, radii), cornerDrawable(pressColor, radii));
    }

    private static StateListDrawable selector(Drawable normal, Drawable pressed) {
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed}, pressed);
        bg.addState(new int[]{}, normal);
        return bg;
    }
}
