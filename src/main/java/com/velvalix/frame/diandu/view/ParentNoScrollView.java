/*
 * A RelativeLayout that, while setCanScroll(false) is in effect, takes a touch gesture from its
 * children once a move strays more than 8 px from the down point, measured as the sum of the x and
 * y distances. While scrolling is allowed, it keeps RelativeLayout's default interception.
 */
package com.velvalix.frame.diandu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import dev.tools.core.util.log.Logger;

public class ParentNoScrollView extends RelativeLayout {

    private int downX;

    private int downY;

    private int moveX;

    private int moveY;
    private boolean canScroll = true;

    boolean intercepted = false;

    public ParentNoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            switch (ev.getAction()) {
                case (MotionEvent.ACTION_MOVE):
                    moveY = (int) ev.getY();
                    moveX = (int) ev.getX();
                    // A down at (100,100) and a move to (105,104) give 5 + 4 = 9 > 8, so the
                    // gesture is intercepted.
                    if ((Math.abs(moveX - downX) + Math.abs(moveY - downY)) > 8) {
                        intercepted = true;
                    }
                    break;
                case (MotionEvent.ACTION_DOWN):
                    downY = (int) ev.getY();
                    downX = (int) ev.getX();

                    break;
            }

            // The flag is cleared every call, so true is returned only for the event that crossed
            // the threshold. After that, the framework sends the rest of the gesture to this
            // view's onTouchEvent.
            boolean isInter = intercepted;
            intercepted = false;
            return isInter;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    public void setCanScroll(boolean canScroll) {
        Logger.log("NoScrollView", "setCanScroll" + canScroll);
        this.canScroll = canScroll;
    }

}
