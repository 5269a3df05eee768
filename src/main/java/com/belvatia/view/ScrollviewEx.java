/*
 * A scroll view that never claims a gesture from its children on a move event.
 */
package com.belvatia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 改写ScrollView，ACTION_MOVE事件时不拦截，交给子View处理，其他事件仍按ScrollView正常处理
 */
public class ScrollviewEx extends ScrollView{
    public ScrollviewEx(Context context) {
        super(context);
    }

    public ScrollviewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false lets moves reach the child under the finger. Down, up and cancel still
        // go through the normal ScrollView decision.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
