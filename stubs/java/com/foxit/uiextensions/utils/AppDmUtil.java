// Stand-in for the Foxit UI extensions (com.foxit.uiextensions): its geometry helper.
package com.foxit.uiextensions.utils;

import android.graphics.Rect;
import android.graphics.RectF;

public class AppDmUtil {
    /** The smallest integer rectangle that holds the given one. */
    public static Rect rectFToRect(RectF rectF) {
        Rect rect = new Rect();
        rectF.roundOut(rect);
        return rect;
    }
}
