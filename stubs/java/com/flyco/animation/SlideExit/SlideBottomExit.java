// Stand-in for FlycoAnimation 1.0 (com.flyco.animation.SlideExit.SlideBottomExit): the view slides down out of sight.
package com.flyco.animation.SlideExit;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class SlideBottomExit extends BaseAnimatorSet {
    @Override
    public void setAnimation(View view) {
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "translationY", 0, dp(view, 250)),
                ObjectAnimator.ofFloat(view, "alpha", 1, 0));
    }
}
