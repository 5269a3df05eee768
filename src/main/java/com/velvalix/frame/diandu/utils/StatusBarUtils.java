/*
 * Makes the status bar transparent and lets content draw beneath it, then pads the given view by
 * the system's status bar height so its contents start below the bar.
 */
package com.velvalix.frame.diandu.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

/**
 * Draws the screen under a transparent status bar, keeping the given view clear of it.
 */
public class StatusBarUtils {

    public static void setup(Activity activity, View root) {
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (root != null) {
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
            // The height is added to the existing top padding, so each call on the same view adds
            // it again.
            root.setPadding(root.getPaddingLeft(), root.getPaddingTop() + height, root.getPaddingRight(), root.getPaddingBottom());
        }
    }
}
