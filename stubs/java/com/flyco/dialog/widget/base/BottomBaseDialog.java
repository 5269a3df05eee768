// Stand-in for FlycoDialog 1.3 (com.flyco.dialog.widget.base.BottomBaseDialog): a BaseDialog that spans the
// width at the bottom of the window and slides up in and down out unless other animations are given.
package com.flyco.dialog.widget.base;

import android.content.Context;
import android.view.Gravity;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.animation.SlideEnter.SlideBottomEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;

public abstract class BottomBaseDialog<T extends BottomBaseDialog<T>> extends BaseDialog<T> {
    public BottomBaseDialog(Context context) {
        super(context);
        mWidthScale = 1;
    }

    @Override
    int contentGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    BaseAnimatorSet defaultShowAnim() {
        return new SlideBottomEnter();
    }

    @Override
    BaseAnimatorSet defaultDismissAnim() {
        return new SlideBottomExit();
    }
}
