/*
 * Detects soft keyboard visibility by comparing the root view's height with the height of the
 * window's visible display frame; a gap wider than 100 dp counts as shown.
 * registerKeyboardListener adds the callback to a static list and attaches a global layout
 * listener to the activity's content view. That layout listener reports only changes in
 * visibility, and only while its callback is still in the list. The returned handle detaches the
 * layout listener and drops the callback, while unregisterKeyboardListener only drops the
 * callback.
 */
package com.belvatia.activity.widget.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

public class KeyboardUtils {
    /**
     * Shared by every registration. Each layout callback notifies only the listener registered
     * with it, and only while that listener is in this list.
     */
    private static List<OnKeyboardVisibilityListener> listeners = new ArrayList<>();

    public static boolean isKeyboardShowing(Activity activity) {
        Rect r = new Rect();

        final View contentView = getContentView(activity);

        // Example: at 480 dpi the threshold is round(300.0) = 300 px. A 2000 px root view with a
        // 1200 px visible frame gives a gap of 800, which is above 300, so the method returns
        // true.
        final int ACCEPTS_PX = Math.round(dpToPx(activity,100));

        contentView.getWindowVisibleDisplayFrame(r);

        int heightDiff = contentView.getRootView().getHeight() -  r.height();

        return heightDiff > ACCEPTS_PX;
    }

    public static KeyboardListenerHandle registerKeyboardListener(final Activity activity, final OnKeyboardVisibilityListener listener){
        if (activity == null) {
            throw new NullPointerException("Parameter:activity must not be null");
        }
        if (listener == null) {
            throw new NullPointerException("Parameter:listener must not be null");
        }

        // Registering the same callback twice adds it twice. One remove call then leaves a copy
        // behind, so the callback keeps being notified.
        listeners.add(listener);

        final View contentView = getContentView(activity);

        ViewTreeObserver.OnGlobalLayoutListener mainListener =
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    private final Rect visibleFrame = new Rect();

                    // Computed once, when the registration is made, so a later density change is
                    // not picked up.
                    private final int keyboardThreshold = Math.round(dpToPx(activity,100));

                    // Starts false, so a first layout with the keyboard hidden reports nothing;
                    // only transitions reach the callback.
                    private boolean wasKeyboardShowing = false;

                    @Override public void onGlobalLayout() {
                        contentView.getWindowVisibleDisplayFrame(visibleFrame);

                        int heightDiff = contentView.getRootView().getHeight() - visibleFrame.height();

                        boolean keyboardShowing = heightDiff > keyboardThreshold;

                        if (keyboardShowing == wasKeyboardShowing) {
                            return;
                        }
                        wasKeyboardShowing = keyboardShowing;

                        // Once the callback leaves the shared list, this listener stays attached
                        // but stops notifying.
                        if (listeners.contains(listener)) {
                            listener.onVisibilityChanged(keyboardShowing);
                        }
                    }
                };

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(mainListener);

        return new KeyboardListenerRegistration(activity, mainListener, listener);
    }

    /**
     * Removes the listener only from the shared list. The layout observer stays attached until the
     * handle's unregister() is called, which also removes the listener from the list.
     */
    public static void unregisterKeyboardListener(OnKeyboardVisibilityListener listener){
        if(listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Takes the first child of the android.R.id.content frame, so setContentView must have run.
     * Before that, getChildAt(0) returns null.
     */
    public static View getContentView(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(0);
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline, in float arithmetic: 100 dp at 480 dpi gives
     * 100 * 3.0 = 300 px.
     */
    public static float dpToPx(Context context, float value) {
        float density = context.getResources().getDisplayMetrics().densityDpi;
        return value * (density / DisplayMetrics.DENSITY_DEFAULT);
    }

}
