package com.belvatia.activity.utils

import android.animation.Animator
import android.animation.ValueAnimator

/**
 * Stops an animator that a screen leaves behind, so its listeners no longer reach the screen.
 */
object AnimatorUtils {

    @JvmStatic
    fun release(animator: Animator?) {
        animator ?: return
        (animator as? ValueAnimator)?.removeAllUpdateListeners()
        animator.removeAllListeners()
        animator.cancel()
    }
}
