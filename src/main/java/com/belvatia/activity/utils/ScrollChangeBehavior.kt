/*
 * Slides a CoordinatorLayout child down by its own height while nested content scrolls forward,
 * and back when it scrolls backward. onStartNestedScroll accepts vertical scrolls, and
 * onNestedScroll reacts to the sign of dyConsumed.
 */
package com.belvatia.activity.utils

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat

class ScrollChangeBehavior : CoordinatorLayout.Behavior<View> {

    /**
     * Each flag is true from its animation's start until it ends or is cancelled, so repeated
     * events in one direction don't restart it; neither flag blocks the other direction.
     */
    private var showing: Boolean = false
    private var hiding: Boolean = false

    constructor()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Equality with SCROLL_AXIS_VERTICAL alone means a scroll reporting both axes is refused.
     */
    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
        //返回true代表拦截滚动事件，在下面的方法里处理child与滚动事件的交互效果
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL
    }

    override fun onNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, target: View, dxConsumed: Int,
                                dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type)
        // Only consumed distance counts: positive hides, negative shows, and zero, as in an
        // overscroll at the list's end, changes nothing.
        if (dyConsumed > 0 && !hiding) {
            child.animate().translationY(child.height.toFloat()).setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                    hiding = true
                }

                override fun onAnimationEnd(animation: Animator?) {
                    hiding = false
                }

                override fun onAnimationCancel(animation: Animator?) {
                    hiding = false
                }

                override fun onAnimationStart(animation: Animator?) {
                    hiding = true
                }

            }).start()
        } else if (dyConsumed < 0 && !showing) {
            child.animate().translationY(0f).setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                    showing = true
                }

                override fun onAnimationEnd(animation: Animator?) {
                    showing = false
                }

                override fun onAnimationCancel(animation: Animator?) {
                    showing = false
                }

                override fun onAnimationStart(animation: Animator?) {
                    showing = true
                }

            }).start()
        }
    }
}
