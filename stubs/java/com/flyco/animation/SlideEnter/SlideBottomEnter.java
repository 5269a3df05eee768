// Stand-in for FlycoAnimation 1.0 (com.flyco.animation.SlideEnter.SlideBottomEnter): the view slides up into place.
package com.flyco.animation.SlideEnter;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class SlideBottomEnter extends BaseAnimatorSet {
    @Override
    public void setAnimation(View view) {
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "translationY", dp(view, 250), 0),
                ObjectAnimator.ofFloat(view, "alpha", 0.2f, 1));
    }
}
