/*
 * A text button with a fixed height, one of three color styles, one shared disabled background,
 * and an optional listener for touches while disabled. enable and color both go through
 * updateBackground, so changing either one redraws the background at once.
 */
package com.belvatia.activity.widget

import android.content.Context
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

class XXBButton(
    context: Context,
    attributeSet: AttributeSet
) :
    AppCompatTextView(context, attributeSet) {

    companion object {
        const val COLOR_STYLE_PINK = 1
        const val COLOR_STYLE_ORANGE = 2
        const val COLOR_STYLE_GRAY = 3
    }

    private var touchEnabled = true
    /**
     * One of the COLOR_STYLE constants; any other value leaves the enabled background as it was.
     */
    private var colorStyle = COLOR_STYLE_PINK
    private var disabledClickListener: View.OnClickListener? = null

    var enable: Boolean
        get() {
            return touchEnabled
        }
        set(value) {
            touchEnabled = value
            updateBackground(touchEnabled)
        }

    var color: Int
        get() {
            return colorStyle
        }
        set(value) {
            colorStyle = value
            updateBackground(touchEnabled)
        }


    /**
     * Assigning enable and color runs their setters, so the background is already set before the
     * explicit updateBackground call below.
     */
    init {
        // obtain attrs
        val ta = context.obtainStyledAttributes(attributeSet, R.styleable.XXBButton)
        enable = ta.getBoolean(R.styleable.XXBButton_xb_enable, true)
        color = ta.getInteger(R.styleable.XXBButton_xb_color_style, COLOR_STYLE_PINK)
        ta.recycle()

        gravity = Gravity.CENTER_HORIZONTAL
        updateBackground(touchEnabled)
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        paint.typeface = Typeface.DEFAULT_BOLD
        setTextColor(ContextCompat.getColor(context, R.color.common_color_white))
    }

    /**
     * The disabled state takes priority over the color style. The top padding, with the 60 dp
     * height from onMeasure, places the label vertically.
     */
    private fun updateBackground(isEnable: Boolean) {
        if (isEnable) {
            when (colorStyle) {
                COLOR_STYLE_PINK -> setBackgroundResource(R.drawable.shape_bg_ff5f92)
                COLOR_STYLE_ORANGE -> setBackgroundResource(R.drawable.shape_xxb_orange_bg)
                COLOR_STYLE_GRAY -> setBackgroundResource(R.drawable.shape_bg_xxb_gray)
            }
        } else {
            setBackgroundResource(R.drawable.shape_bg_color_abaabb)
        }
        setPadding(0, DensityUtils.DensityHelper.dp2px(15f), 0, 0)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(
            View.MeasureSpec.getSize(widthMeasureSpec),
            DensityUtils.DensityHelper.dp2px(60f)
        )
    }

    /**
     * While disabled, each touch event that reaches the view calls disabledClickListener.
     * Returning false declines the gesture, so after the down event the rest of it is normally not
     * delivered here and no click is performed.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return if (touchEnabled) super.onTouchEvent(event) else {
            disabledClickListener?.onClick(this)
            return false
        }
    }

    fun setDisableClickListener(listener: View.OnClickListener?) {
        disabledClickListener = listener
    }
}
