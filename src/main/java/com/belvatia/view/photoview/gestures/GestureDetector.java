/*
 * Touch-event consumer that reports scaling and dragging state and forwards gestures to a
 * listener.
 */
package com.belvatia.view.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean isScaling();

    boolean isDragging();

    void setOnGestureListener(OnGestureListener listener);

    boolean onTouchEvent(MotionEvent ev);

}
