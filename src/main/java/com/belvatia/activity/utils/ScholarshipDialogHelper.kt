/*
 * Shows the scholarship dialog for an activity, optionally with an animation that flies from the
 * centre of a given view. showScholarship first checks that the activity is still usable. It then
 * either hands straight to buildAndShowDialog, or first posts to the source view to compute that
 * view's screen centre and wrap it in an AnimConfig. buildAndShowDialog creates the dialog,
 * attaches the dismiss callback, turns off both cancel settings and shows it in the activity.
 */
package com.belvatia.activity.utils

import android.animation.Animator
import android.view.View
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.widget.dialog.ScholarshipDialog

/**
 * Helper for the scholarship dialog.
 *
 * Shows the scholarship dialog with optional flying animation
 * from a source view position.
 */
object ScholarshipDialogHelper {

    /**
     * Show the scholarship dialog
     *
     * @param sourceView Optional source view for flying animation
     */
    fun showScholarship(
        activity: BaseActivity?,
        currentGot: String,
        totalMoney: String,
        vipMultiple: Int,
        title: String? = null,
        sourceView: View? = null,
        onFlyFinished: (() -> Unit)? = null,
        subTitle: String? = null,
        openTrackPoint: String? = null,
        closeTrackPoint: String? = null,
        goldUntilWish: String? = null,
        onDismiss: (() -> Unit)? = null
    ) {
        // A null, finishing or destroyed activity shows nothing, and neither onDismiss nor
        // onFlyFinished is called.
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            return
        }

        if (sourceView != null) {
            // Posting lets the view be laid out first, so that its screen location and measured
            // size are meaningful when read.
            sourceView.post {
                val locs = IntArray(2)
                sourceView.getLocationOnScreen(locs)
                // Moves the top-left corner to the centre, so a view at (100, 200) measuring 80×40
                // gives (140, 220).
                locs[0] += sourceView.measuredWidth / 2
                locs[1] += sourceView.measuredHeight / 2
                val animConfig = ScholarshipDialog.AnimConfig(locs[0], locs[1], object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator?) {
                    }

                    // Only the end of the fly animation is handled: the caller's callback runs
                    // first, then the source view starts the animator built by AnimationUtils2.
                    override fun onAnimationEnd(animation: Animator?) {
                        onFlyFinished?.invoke()
                        AnimationUtils2.createAnimator(sourceView).start()
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                    }

                    override fun onAnimationRepeat(animation: Animator?) {
                    }
                })
                buildAndShowDialog(activity, currentGot, totalMoney, vipMultiple,
                    title, animConfig, subTitle, openTrackPoint, closeTrackPoint, onDismiss, goldUntilWish)
            }
        } else {
            // Without a source view the dialog is shown at once with no animation config.
            buildAndShowDialog(activity, currentGot, totalMoney, vipMultiple,
                title, null, subTitle, openTrackPoint, closeTrackPoint, onDismiss, goldUntilWish)
        }
    }

    private fun buildAndShowDialog(
        activity: BaseActivity,
        currentGot: String,
        totalMoney: String,
        vipMultiple: Int,
        title: String?,
        animConfig: ScholarshipDialog.AnimConfig?,
        subTitle: String?,
        openTrackPoint: String?,
        closeTrackPoint: String?,
        onDismiss: (() -> Unit)?,
        goldUntilWish: String?
    ) {
        val dialog =
            ScholarshipDialog.create(anim = animConfig, vipMultiple = vipMultiple, gold = currentGot, total = totalMoney,
                goldUntilWishListGood = goldUntilWish, title = title, subTitle = subTitle, openTrackPoint = openTrackPoint, closeTrackPoint = closeTrackPoint)
                .setDismissCallback(onDismiss)
        // Both the outside-touch and the cancel setting are turned off before the dialog is shown.
        dialog.setCancelableOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.showIn(activity)
    }
}
