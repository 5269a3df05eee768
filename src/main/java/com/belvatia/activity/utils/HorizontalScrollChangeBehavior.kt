/*
 * Slides a view out sideways while the content scrolls one vertical direction, and slides it back
 * when the content scrolls the other way, driven by nested scroll events. Two flags, set and
 * cleared by the animators' listeners, keep a hide or show from restarting while it is already
 * running.
 */
package com.belvatia.activity.utils

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat

/**
 * 水平滚动隐藏的滑动行为
 */
class HorizontalScrollChangeBehavior : CoordinatorLayout.Behavior<View> {
    private var showAnimating: Boolean = false
    private var hideAnimating: Boolean = false

    constructor()
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, target: View,
                                dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int,
                                type: Int) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type)
        // Example: with a 120 px wide child and a dyConsumed of 15, the child animates to
        // translationX 120, shifting right by its full width.
        if (dyConsumed > 0 && !hideAnimating) {
            child.animate().translationX(child.width.toFloat()).setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {
                    hideAnimating = true
                }

                override fun onAnimationEnd(animation: Animator?) {
                    hideAnimating = false
                }

                override fun onAnimationCancel(animation: Animator?) {
                    hideAnimating = false
                }

                override fun onAnimationRepeat(animation: Animator?) {
                    hideAnimating = true
                }
            }).start()
        } else if (dyConsumed < 0 && !showAnimating) {
            // Cleared before the show starts, so the next positive dyConsumed can begin a hide
            // again.
            hideAnimating = false
            child.animate().translationX(0f).setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {
                    showAnimating = true
                }

                override fun onAnimationEnd(animation: Animator?) {
                    showAnimating = false
                }

                override fun onAnimationCancel(animation: Animator?) {
                    showAnimating = false
                }

                override fun onAnimationRepeat(animation: Animator?) {
                    showAnimating = true
                }
            }).start()
        }
    }

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: View,
                                     directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
        // Accepts only when axes is exactly the vertical flag. A value that also carries the
        // horizontal flag is declined, and then onNestedScroll is not delivered to this behavior.
        return ViewCompat.SCROLL_AXIS_VERTICAL == axes
    }
}
