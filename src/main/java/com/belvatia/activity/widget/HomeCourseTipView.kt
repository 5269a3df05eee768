package com.belvatia.activity.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.belvatia.activity.utils.DensityUtils

/**
 * The home screen's course banner. By the course status it asks to choose a course (no course
 * yet, status 0), says the course hasn't started (status 1 with classFlag 0), or leads to class;
 * a tap reports which of the three it showed.
 */
class HomeCourseTipView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        LinearLayout(context, attrs) {

    interface ClickListener {
        fun onNotStartedClick()
        fun onChooseClick()
        fun onClassClick()
    }

    private enum class Tip { CHOOSE, NOT_STARTED, CLASS }

    private val text = TextView(context)
    private var tip = Tip.CHOOSE
    private var clickListener: ClickListener? = null

    init {
        gravity = Gravity.CENTER_VERTICAL
        val pad = DensityUtils.dp2px(12f)
        setPadding(pad, pad / 2, pad, pad / 2)
        setBackgroundColor(Color.parseColor("#FFF4E5"))
        text.setTextColor(Color.parseColor("#FF8A00"))
        addView(text)
        setOnClickListener {
            when (tip) {
                Tip.CHOOSE -> clickListener?.onChooseClick()
                Tip.NOT_STARTED -> clickListener?.onNotStartedClick()
                Tip.CLASS -> clickListener?.onClassClick()
            }
        }
        setStatus(0, 0)
    }

    fun setClickListener(listener: ClickListener?) {
        clickListener = listener
    }

    fun setStatus(courseStatus: Int, classFlag: Int) {
        tip = when {
            courseStatus == 0 -> Tip.CHOOSE
            courseStatus == 1 && classFlag == 0 -> Tip.NOT_STARTED
            else -> Tip.CLASS
        }
        text.text = when (tip) {
            Tip.CHOOSE -> "还没有课程，去选课"
            Tip.NOT_STARTED -> "课程还未开课，去看看"
            Tip.CLASS -> "今天的课程等你来上，去上课"
        }
    }
}
