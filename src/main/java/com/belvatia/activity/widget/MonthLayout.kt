/*
 * Collapses a month calendar to its current row and expands it back, animating both the calendar's
 * y position and the top margin of the container below it. It expects two children: a MonthView
 * first and a ViewGroup second. toggle starts two animators together. One moves the MonthView
 * between y 0 and minus getCurrentRowTopHeight, and the other moves the container's top margin
 * between the full calendar height and getSingleRowSize. The shared animating flag blocks new
 * toggles while they run, and expanded changes from the update callback rather than at the end.
 */
package com.belvatia.activity.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import com.belvatia.activity.widget.calendar.MonthView

/**
 * 月视图升降
 */
class MonthLayout : FrameLayout, ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

    private var monthView: MonthView? = null
    private var childContainer: ViewGroup? = null
    /**
     * Starts false, matching the collapsed pose that resetPosition applies.
     */
    private var expanded = false
    private var collapseAnimator: ValueAnimator? = null
    private var expandAnimator: ValueAnimator? = null
    private var collapseMarginAnimator: ValueAnimator? = null
    private var expandMarginAnimator: ValueAnimator? = null
    /**
     * Set by onAnimationStart and cleared by onAnimationEnd of any of the four animators, so the
     * pair running together share it.
     */
    private var animating = false
    private val duration: Long = 300

    constructor(context: Context, attributes: AttributeSet) : super(context, attributes)

    /**
     * Each run gets a fresh animator wired to this view's listeners; the fields keep only the
     * latest ones, so onAnimationUpdate can tell them apart by identity.
     */
    private fun createAnimator(): ValueAnimator {
        return ValueAnimator().apply {
            this.duration = this@MonthLayout.duration
            addUpdateListener(this@MonthLayout)
            addListener(this@MonthLayout)
        }
    }

    private fun startCollapse() {
        collapseAnimator = createAnimator().apply {
            // Example: when getCurrentRowTopHeight returns 200, y moves from 0 to -200, pushing
            // the rows above the current one past the top edge.
            setFloatValues(0f, -(monthView!!.getCurrentRowTopHeight().toFloat()))
        }
        collapseAnimator?.start()
    }

    private fun startExpand() {
        expandAnimator = createAnimator().apply {
            setFloatValues(-(monthView!!.getCurrentRowTopHeight().toFloat()), 0f)
        }
        expandAnimator?.start()
    }

    /**
     * Ignored while already expanded or while any animation runs.
     */
    private fun expand() {
        if (!(expanded || animating)) {
            startExpand()
            startExpandMargin()
        }
    }

    private fun collapse() {
        if (expanded && !animating) {
            startCollapse()
            startCollapseMargin()
        }
    }

    private fun startCollapseMargin() {
        // The container's margin shrinks from the full calendar height to one row's size, so it
        // follows the collapsing calendar.
        var marginTop = monthView!!.getSingleRowSize().toFloat()
        collapseMarginAnimator = createAnimator().apply {
            setFloatValues(monthView!!.height.toFloat(), marginTop)
        }
        collapseMarginAnimator?.start()
    }

    private fun startExpandMargin() {
        var marginTop = monthView!!.getSingleRowSize().toFloat()
        expandMarginAnimator = createAnimator().apply {
            setFloatValues(marginTop, monthView!!.height.toFloat())
        }
        expandMarginAnimator?.start()
    }

    /**
     * Replaces the container's layout params on each call, so only width MATCH_PARENT, height
     * WRAP_CONTENT and this margin remain.
     */
    private fun setChildViewTopMargin(topMargin: Int) {
        childContainer?.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            this.topMargin = topMargin
        }
    }

    /**
     * Keeps the other paddings and changes only the top; nothing happens while the container is
     * null.
     */
    private fun setChildViewTopPadding(topPadding: Int) {
        childContainer?.setPadding(
            childContainer?.paddingLeft ?: 0,
            topPadding,
            childContainer?.paddingRight ?: 0,
            childContainer?.paddingBottom ?: 0
        )
    }

    /**
     * collapse and expand carry their own guards, so toggle can be called repeatedly during an
     * animation.
     */
    fun toggle() {
        when {
            expanded -> collapse()
            else -> expand()
        }
    }

    fun cancelAnimations() {
        // 取消所有动画
        expandAnimator?.cancel()
        collapseAnimator?.cancel()
        expandMarginAnimator?.cancel()
        collapseMarginAnimator?.cancel()
        // Listeners are removed only after cancel, because cancel delivers onAnimationEnd, which
        // clears animating; in the reverse order the flag would stay true and block later toggles.
        expandAnimator?.removeAllListeners()
        collapseAnimator?.removeAllListeners()
        expandMarginAnimator?.removeAllListeners()
        collapseMarginAnimator?.removeAllListeners()
    }

    /**
     * 复位坐标不要用TranslationY, Y代替
     */
    fun resetPosition() {
        // Snaps to the still pose of the current state without animating. Collapsed puts the
        // current row at the top and the container one row down. Expanded puts the container below
        // the full calendar.
        if (childContainer != null) {
            when {
                !expanded -> {
                    monthView?.y = -(monthView!!.getCurrentRowTopHeight().toFloat())
                    setChildViewTopMargin(monthView!!.getSingleRowSize())
                }
                else -> {
                    setChildViewTopMargin(monthView!!.height)
                }
            }
        }
    }

    override fun onAnimationRepeat(animation: Animator?) {
    }

    override fun onAnimationEnd(animation: Animator?) {
        animating = false
    }

    override fun onAnimationCancel(animation: Animator?) {
    }

    override fun onAnimationStart(animation: Animator?) {
        animating = true
    }

    /**
     * Dispatches by animator identity: the y animators move the MonthView and set expanded on
     * every frame, while the margin animators only move the container.
     */
    override fun onAnimationUpdate(animation: ValueAnimator?) {
        val value = animation?.animatedValue as Float
        if (animation == expandAnimator) {
            // 下拉完成
            // view 不动 动画设置运动属性
            monthView?.y = value
            expanded = true
        } else if (animation == collapseAnimator) {
            // 往上滑 为某个view的y坐标为负
            monthView?.y = value
            expanded = false
        } else if (animation == collapseMarginAnimator || animation == expandMarginAnimator) {
            setChildViewTopMargin(value.toInt())
        }
    }

    /**
     * The children are cast directly, so the first must be a MonthView and the second a ViewGroup.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        if (childCount > 2) {
            throw IllegalArgumentException("MonthLayout has most two chile view")
        } else {
            monthView = getChildAt(0) as MonthView
            childContainer = getChildAt(1) as ViewGroup
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {

        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {


        return super.onTouchEvent(event)
    }
}
