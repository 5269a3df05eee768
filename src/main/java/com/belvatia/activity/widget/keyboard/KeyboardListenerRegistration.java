/*
 * Detaches one keyboard registration made by KeyboardUtils.registerKeyboardListener. The handle
 * keeps the activity, the layout listener attached to that activity's content view, and the
 * visibility callback. unregister removes the layout listener from the view tree observer and
 * removes the callback from the list that KeyboardUtils shares across registrations.
 */
package com.belvatia.activity.widget.keyboard;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class KeyboardListenerRegistration implements KeyboardListenerHandle{

    /**
     * All three are weak references, so the handle itself does not keep the activity or either
     * listener reachable.
     */
    private WeakReference<Activity> activityRef;
    private WeakReference<ViewTreeObserver.OnGlobalLayoutListener> listenerRef;
    private WeakReference<OnKeyboardVisibilityListener> visibilityListenerRef;

    public KeyboardListenerRegistration(Activity activity, ViewTreeObserver.OnGlobalLayoutListener keyboardVisibilityListener, OnKeyboardVisibilityListener visibilityListener) {
        activityRef = new WeakReference<>(activity);
        listenerRef = new WeakReference<>(keyboardVisibilityListener);
        visibilityListenerRef = new WeakReference<>(visibilityListener);
    }

    @Override
    public void unregister() {
        final Activity activity = activityRef.get();
        final ViewTreeObserver.OnGlobalLayoutListener listener = listenerRef.get();
        // If either reference is gone, nothing is detached. All are cleared anyway, so later
        // calls do nothing. The registered listener also leaves the shared listener list.
        if(activity!=null && listener!= null){
            View contentView = KeyboardUtils.getContentView(activity);
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);

        }
        // This runs even when the activity is gone. If the callback reference was already cleared,
        // null is passed and the shared list is left unchanged.
        KeyboardUtils.unregisterKeyboardListener(visibilityListenerRef.get());
        activityRef.clear();
        listenerRef.clear();
        visibilityListenerRef.clear();
    }
}
