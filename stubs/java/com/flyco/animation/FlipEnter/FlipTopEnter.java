// Stand-in for FlycoAnimation 1.0 (com.flyco.animation.FlipEnter.FlipTopEnter): the view flips down from its top edge into place.
package com.flyco.animation.FlipEnter;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class FlipTopEnter extends BaseAnimatorSet {
    @Override
    public void setAnimation(View view) {
        view.setPivotY(0);
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "rotationX", -90, 0), ObjectAnimator.ofFloat(view, "alpha", 0.25f, 1));
    }
}
