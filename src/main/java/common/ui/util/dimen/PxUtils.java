/*
 * Multiplies dp by the display density and rounds, so 10 dp at density 2.625 gives 26 px.
 */
package common.ui.util.dimen;

import android.content.Context;

/**
 * Converts dp to pixels.
 */
public class PxUtils {
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
