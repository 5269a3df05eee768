/*
 * A task button with a fixed height whose label, text color and background follow its numeric
 * status, and which can ignore touches without changing its look. Setting status redraws it at
 * once, and performClick passes the current status to clickListener.
 */
package com.belvatia.activity.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.belvatia.activity.R
import com.belvatia.activity.utils.DensityUtils

class TaskStatusBtn(context: Context, attributeSet: AttributeSet) : androidx.appcompat.widget.AppCompatTextView(context, attributeSet) {

    private var touchEnabled = true

    /**
     * Recognised values are 0, 1, 2, 10 and 11; any other value keeps the previous label, color
     * and background, and only resets the padding.
     */
    var status = 0
        set(value) {
            field = value
            refreshAppearance()
        }

    var clickListener: ClickListener? = null

    private val activeTextColor = Color.WHITE
    private val completedTextColor = Color.parseColor("#A9AFB3")

    init {
        gravity = Gravity.CENTER_HORIZONTAL
        // refreshAppearance runs before the text color below, so the color chosen for the status
        // is overwritten here until status is next set.
        refreshAppearance()
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        paint.typeface = Typeface.DEFAULT_BOLD
        setTextColor(ContextCompat.getColor(context, R.color.common_color_white))
    }

    private fun refreshAppearance() {
        when(status) {
            0 -> {
                text = "去完成"
                setTextColor(activeTextColor)
                setBackgroundResource(R.drawable.shape_bg_practice_complete)
            }
            2 -> {
                text = "已完成"
                setTextColor(completedTextColor)
                setBackgroundResource(R.drawable.shape_bg_completed)
            }
            1 -> {
                text = "领取"
                setTextColor(activeTextColor)
                setBackgroundResource(R.drawable.shape_bg_complete_reward)
            }
            10 -> {
                text = "去学习"
                setTextColor(activeTextColor)
                setBackgroundResource(R.drawable.shape_bg_practice_complete)
            }
            11 -> {
                text = "领取"
                setTextColor(activeTextColor)
                setBackgroundResource(R.drawable.shape_bg_complete_reward)
            }
        }
        // Top padding, together with horizontal-only centering, places the label vertically inside
        // the fixed 44 dp height from onMeasure.
        setPadding(0, DensityUtils.DensityHelper.dp2px(10f), 0, 0)
    }

    fun getEnable(): Boolean {
        return touchEnabled
    }

    /**
     * Only controls touch handling; the look stays the same, and a performClick made from code
     * still fires.
     */
    fun setEnable(enable: Boolean) {
        touchEnabled = enable
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), DensityUtils.DensityHelper.dp2px(44f))
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // While disabled, returning false declines the gesture, so touch never leads to a click.
        return if (touchEnabled) super.onTouchEvent(event) else false
    }

    /**
     * The status listener runs before any OnClickListener set through the standard View API.
     */
    override fun performClick(): Boolean {
        clickListener?.onClick(status)
        return super.performClick()
    }

    interface ClickListener {
        fun onClick(status: Int)
    }
}
