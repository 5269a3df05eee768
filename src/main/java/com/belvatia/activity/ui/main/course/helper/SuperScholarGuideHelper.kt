/*
 * Builds highlight overlays around a target view and adds them to the activity's content frame.
 * Each variant differs only in its tip and frame images, tip gravity, animation and a few extra
 * builder options. Every variant first checks that the activity is alive, the view is non-null and
 * the content frame exists, and otherwise does nothing. The separate hand popup is shown with
 * showOnlyHandGuide; dismissGuides calls hide() on it, while hideGuides calls dismiss() on it.
 */
package com.belvatia.activity.ui.main.course.helper

import android.view.View
import android.view.ViewGroup
import com.gyf.immersionbar.ImmersionBar
import com.belvatia.activity.R
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.utils.DensityUtils
import com.belvatia.activity.widget.HandGuidePopup
import com.belvatia.activity.widget.SuperScholarGuideView

/**
 * Shows guide overlays on an activity. Every SuperScholarGuideView shown is kept in guideViews until dismissGuides,
 * and guideManager runs the separate hand popup.
 */
class SuperScholarGuideHelper {

    private val guideViews = ArrayList<SuperScholarGuideView>()
    private val guideManager = HandGuidePopup()

    /**
     * 显示目标引导，接受点击目标view事件
     */
    fun showTargetGuide(view: View?, activity: BaseActivity, clickTargetListener: View.OnClickListener, clickOtherListener: View.OnClickListener) {
        // These guards return quietly, so the caller gets no signal that no overlay was shown.
        if (!isActivityAlive(activity)) return
        view ?: return
        // android.R.id.content is the activity's root content frame, so the overlay is laid over
        // the whole activity layout.
        val parent = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        SuperScholarGuideView.Builder(activity)
                .withTargetView(view)
                .withParent(parent)
                .withTipResId(R.mipmap.ic_guide_learn_tip)
                .withTipGravity(1)
                .withCornerRadius(DensityUtils.dp2px(10f).toFloat())
                .withFrameResId(R.mipmap.ic_guide_learn_frame)
                .withPadding(DensityUtils.dp2px(10f), DensityUtils.dp2px(20f), DensityUtils.dp2px(10f), DensityUtils.dp2px(20f))
                .withAutoDismiss(false)
                .withAnimate(true, 3)
                .withHighlightClickListener(clickTargetListener)
                .withOutsideClickListener(clickOtherListener)
                .build()
                .also {
                    it.show()
                    // Calling this again adds another overlay without removing the earlier one;
                    // they all stay in the list until dismissGuides.
                    guideViews.add(it)
                }
    }

    fun showClickGuide(
        view: View?,
        activity: BaseActivity,
        clickListener: View.OnClickListener,
        otherClickListener: View.OnClickListener
    ) {

        if (!isActivityAlive(activity)) return
        view ?: return
        val parent = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        // Unlike showTargetGuide, this variant uses tip gravity 2 and sets no animation.
        SuperScholarGuideView.Builder(activity)
            .withTargetView(view)
            .withParent(parent)
            .withTipResId(R.mipmap.ic_guide_punch_tip)
            .withTipGravity(2)
            .withCornerRadius(DensityUtils.dp2px(10f).toFloat())
            .withFrameResId(R.mipmap.ic_guide_punch_frame)
            .withPadding(DensityUtils.dp2px(10f), DensityUtils.dp2px(20f), DensityUtils.dp2px(10f), DensityUtils.dp2px(20f))
            .withAutoDismiss(false)
            .withHighlightClickListener(clickListener)
            .withOutsideClickListener(otherClickListener)
            .build()
            .also {
                it.show()
                guideViews.add(it)
            }
    }

    fun showFunctionGuide(
        view: View?,
        activity: BaseActivity,
        clickListener: View.OnClickListener,
        otherClickListener: View.OnClickListener
    ) {

        if (!isActivityAlive(activity)) return
        view ?: return
        val parent = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        // Same settings as showTargetGuide, except for the function tip and frame images.
        SuperScholarGuideView.Builder(activity)
            .withTargetView(view)
            .withParent(parent)
            .withTipResId(R.mipmap.ic_guide_function_tip)
            .withTipGravity(1)
            .withCornerRadius(DensityUtils.dp2px(10f).toFloat())
            .withFrameResId(R.mipmap.ic_guide_function_frame)
            .withPadding(DensityUtils.dp2px(10f), DensityUtils.dp2px(20f), DensityUtils.dp2px(10f), DensityUtils.dp2px(20f))
            .withAutoDismiss(false)
            .withAnimate(true, 3)
            .withHighlightClickListener(clickListener)
            .withOutsideClickListener(otherClickListener)
            .build()
            .also {
                it.show()
                guideViews.add(it)
            }
    }


    /**
     * This is the only variant that sets withUnusedFloat(5f).
     */
    fun showFloatingGuide(
        view: View?,
        activity: BaseActivity,
        clickListener: View.OnClickListener,
        otherClickListener: View.OnClickListener
    ) {

        if (!isActivityAlive(activity)) return
        view ?: return
        val parent = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        SuperScholarGuideView.Builder(activity)
            .withTargetView(view)
            .withParent(parent)
            .withTipResId(R.mipmap.ic_guide_floating_tip)
            .withTipGravity(1)
            .withCornerRadius(DensityUtils.dp2px(10f).toFloat())
            .withFrameResId(R.mipmap.ic_guide_floating_frame)
            .withPadding(DensityUtils.dp2px(10f), DensityUtils.dp2px(20f), DensityUtils.dp2px(10f), DensityUtils.dp2px(20f))
            .withAutoDismiss(false)
            .withUnusedFloat(5f)
            .withAnimate(true, 3)
            .withHighlightClickListener(clickListener)
            .withOutsideClickListener(otherClickListener)
            .build()
            .also {
                it.show()
                guideViews.add(it)
            }
    }


    /**
     * 取消当前所有引导
     */
    fun dismissGuides() {
        // Each overlay is dismissed before the list is cleared, so a later call does not touch
        // views that are already gone.
        guideViews.forEach {
            it.dismiss()
        }
        guideViews.clear()
        // Only this method stops both the overlays and the hand popup.
        guideManager.hide()
    }

    fun showHandGuide(
        view: View?,
        activity: BaseActivity,
        local: IntArray,
        clickListener: View.OnClickListener,
        otherClickListener: View.OnClickListener
    ) {
        ImmersionBar.getStatusBarHeight(activity)
        if (!isActivityAlive(activity)) return
        view ?: return
        val parent = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        // Only this variant passes an origin location, the caller's local array, to the builder.
        SuperScholarGuideView.Builder(activity)
            .withTargetView(view)
            .withParent(parent)
            .withTipResId(R.mipmap.ic_guide_hand_tip)
            .withTipGravity(1)
            .withCornerRadius(DensityUtils.dp2px(10f).toFloat())
            .withFrameResId(R.mipmap.ic_guide_hand_frame)
            .withPadding(DensityUtils.dp2px(10f), DensityUtils.dp2px(20f), DensityUtils.dp2px(10f), DensityUtils.dp2px(20f))
            .withAutoDismiss(false)
            .withAnimate(true, 3)
            .withHighlightClickListener(clickListener)
            .withOriginLocation(local)
            .withOutsideClickListener(otherClickListener)
            .build()
            .also {
                it.show()
                guideViews.add(it)
            }
    }

    /**
     * Unlike the overlay variants, this does not check whether the activity is alive. A null view
     * does nothing, and a null callback is allowed because it is invoked with ?.
     */
    fun showOnlyHandGuide(view: View?, local: Int, activity: BaseActivity, onClickHandView: (() -> Unit)?) {
        view?.let {
            guideManager.show(activity, view, local) {
                onClickHandView?.invoke()
            }
        }
    }

    /**
     * Returns false once the activity is finishing or destroyed, so no overlay is attached to a
     * window that is going away.
     */
    private fun isActivityAlive(activity: BaseActivity): Boolean {
        return if (activity.isDestroyed || activity.isFinishing)
            false else
            true
    }

    /**
     * Affects only the hand popup; overlays in guideViews stay on screen.
     */
    fun hideGuides() {
        guideManager.dismiss()
    }
}
