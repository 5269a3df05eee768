/*
 * Fades a view in from alpha 0, or out and then to GONE, over the given milliseconds.
 */
package com.velvalix.frame.diandu.utils;

import android.view.View;

/**
 * Fades the reader's bars in and out.
 */
public class AnimUtils {

    public static void show(View view, long duration) {
        // Cancelling first stops a running hide, whose end action would otherwise set the view
        // GONE after it was shown.
        view.animate().cancel();
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(duration).setListener(null);
    }

    public static void hide(final View view, long duration) {
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(duration).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        });
    }
}
