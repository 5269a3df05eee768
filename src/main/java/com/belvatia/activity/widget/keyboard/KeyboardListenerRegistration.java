package com.belvatia.activity.widget.keyboard;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Holds weak references, so the handle does not keep the activity or the layout listener
 * reachable.
 */
public class KeyboardListenerRegistration implements KeyboardListenerHandle{

    private WeakReference<Activity> activityRef;
    private WeakReference<ViewTreeObserver.OnGlobalLayoutListener> listenerRef;

    public KeyboardListenerRegistration(Activity activity, ViewTreeObserver.OnGlobalLayoutListener keyboardVisibilityListener) {
        activityRef = new WeakReference<>(activity);
        listenerRef = new WeakReference<>(keyboardVisibilityListener);
    }

    @Override
    public void unregister() {
        final Activity activity = activityRef.get();
        final ViewTreeObserver.OnGlobalLayoutListener listener = listenerRef.get();
        // If either reference is gone, nothing is detached. Both are cleared anyway, so later
        // calls do nothing. This does not touch the shared listener list.
        if(activity!=null && listener!= null){
            View contentView = KeyboardUtils.getContentView(activity);
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);

        }
        activityRef.clear();
        listenerRef.clear();
    }
}
