// Stand-in for FlycoAnimation 1.0 (com.flyco.animation.ZoomEnter.ZoomInEnter): the view grows from half size into place.
package com.flyco.animation.ZoomEnter;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class ZoomInEnter extends BaseAnimatorSet {
    @Override
    public void setAnimation(View view) {
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1),
                ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1), ObjectAnimator.ofFloat(view, "alpha", 0, 1));
    }
}
