/*
 * Turns a completed single tap into a callback with the page index, using a GestureDetector that
 * sees only the touches its owner passes in through getGestureDetector.
 */
package com.belvatia.frag;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * The banner pager: a tap (not a swipe) on a page reports the page's index to the
 * onSimpleClickListener. The owner feeds the touches to getGestureDetector().
 */
public class MyViewPager extends ViewPager {

    public interface onSimpleClickListener {
        void setOnSimpleClickListenr(int position);
    }

    private onSimpleClickListener simpleClickListener;
    private final GestureDetector gestureDetector;

    public MyViewPager(Context context) {
        this(context, null);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // With no listener set, a tap is still consumed but reported nowhere.
                if (simpleClickListener != null) {
                    simpleClickListener.setOnSimpleClickListenr(getCurrentItem());
                }
                return true;
            }
        });
    }

    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    public void setOnSimpleClickListener(onSimpleClickListener listener) {
        simpleClickListener = listener;
    }
}
