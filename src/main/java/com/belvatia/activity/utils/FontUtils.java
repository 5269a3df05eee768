/*
 * Applies the bundled font asset to a TextView, loading the Typeface from assets again on every
 * call.
 */
package com.belvatia.activity.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class FontUtils {

    public static void exchangeFont(Context context, TextView textView) {
        Typeface face = Typeface.createFromAsset(context.getAssets(), "font/HYXiuYingJ.ttf");
        textView.setTypeface(face);
    }
}
