// Stand-in for FlycoAnimation 1.0 (com.flyco.animation.BounceEnter.BounceTopEnter): the view drops in from above and bounces to rest.
package com.flyco.animation.BounceEnter;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class BounceTopEnter extends BaseAnimatorSet {
    @Override
    public void setAnimation(View view) {
        float from = -dp(view, 250);
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "alpha", 0, 1, 1, 1),
                ObjectAnimator.ofFloat(view, "translationY", from, dp(view, 30), -dp(view, 10), 0));
    }
}
