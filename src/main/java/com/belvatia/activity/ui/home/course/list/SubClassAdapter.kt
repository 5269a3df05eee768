/*
 * Binds each SubClassBean into a course-list card, choosing the card's look from the item's day
 * offset relative to a DateTime taken when the adapter is built. convert parses the item's time
 * once and computes that offset. It then routes the row either to a score or star result view or
 * to a start button. Next it passes the same offset to the title, date-and-margin and background
 * helpers in a fixed order. One adapter-wide flag decides whether the offset-zero card gets a
 * bounce animation.
 */
package com.belvatia.activity.ui.home.course.list

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.support.v4.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import android.util.TypedValue
import android.view.View
import android.view.animation.BounceInterpolator
import android.widget.FrameLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.SubClassBean
import com.belvatia.activity.data.source.ClassScoreCalculator
import com.belvatia.activity.utils.CalendarUtils
import com.belvatia.activity.utils.SizeUtils
import com.belvatia.activity.widget.ArithmeticStars
import com.belvatia.activity.widget.CourseTitle
import com.belvatia.activity.widget.StartCourseButton
import com.belvatia.activity.widget.ValueUnitView

import org.joda.time.DateTime

class SubClassAdapter(data: MutableList<SubClassBean>?) : BaseQuickAdapter<SubClassBean, SubClassAdapter.SubClassHolder>(R.layout.layout_sub_class_list_item, data) {

    /**
     * Captured once per adapter, so every row's offset is measured against this instant even if
     * the list stays on screen past the day it was built.
     */
    private val today = DateTime.now()

    /**
     * Shared by every row rather than held per holder: once it is set, no later bind of any row
     * plays the bounce.
     */
    private var animated = false

    inner class SubClassHolder(view: View) : BaseViewHolder(view)


    override fun convert(helper: SubClassHolder, item: SubClassBean) {
        /**
         * The raw time string is only shown until bindClassTime replaces it with the formatted
         * date later in this same bind.
         */
        helper.setText(R.id.tv_class_date, item.time)
        val date = DateTime.parse(item.time)
        val itemDayDelta = CalendarUtils.dayBefore(date, today)
        val cardRoot = helper.getView<FrameLayout>(R.id.srl_root)
        val cardLayoutParams = cardRoot.layoutParams as RecyclerView.LayoutParams
        val startButton = helper.getView<StartCourseButton>(R.id.scb_start)
        val starView = helper.getView<ArithmeticStars>(R.id.star)
        val scoreView = helper.getView<ValueUnitView>(R.id.vuv_score)
        /**
         * A score of -1 sends the row to the start-button branch even when the offset is zero or
         * negative; only scored rows at those offsets show a result.
         */
        if (itemDayDelta <= 0 && item.score!= -1) {
            startButton.visibility = View.GONE
            // Setting the flag here treats a scored offset-zero card as already animated, so only
            // an unscored offset-zero card can reach the bounce below.
            if (itemDayDelta == 0 && item.score != -1) {
                animated = true
            }
            // isExam must be non-null, or the !! throws; exams show a numeric score and other
            // classes show stars.
            if (item.isExam!!) {
                starView.visibility = View.GONE
                scoreView.visibility = View.VISIBLE
                bindScore(scoreView, item)
            } else {
                starView.visibility = View.VISIBLE
                scoreView.visibility = View.GONE
                bindStars(starView, item)
            }
        } else {
            startButton.visibility = View.VISIBLE
            starView.visibility = View.GONE
            scoreView.visibility = View.GONE
            bindStartButton(startButton, item, itemDayDelta)
        }
        bindCourseTitle(helper, item, itemDayDelta)
        /**
         * bindClassTime must run before relayout: it sets the common background for every non-zero
         * offset, and relayout then replaces it with the gray card for positive offsets.
         */
        bindClassTime(helper, date, cardRoot, cardLayoutParams, itemDayDelta)
        relayout(helper, cardLayoutParams, itemDayDelta)
        // Bounce in today's card once
        if (!animated && itemDayDelta == 0) {
            val animatorX = ObjectAnimator.ofFloat(helper.itemView, "scaleX", 0.8f, 1f)
            val animatorY = ObjectAnimator.ofFloat(helper.itemView, "scaleY", 0.8f, 1f)
            val set = AnimatorSet().apply {
                interpolator = BounceInterpolator()
                playTogether(animatorX, animatorY)
                start()
            }
            animated = true
        }
    }

    private fun bindScore(scoreView: ValueUnitView, item: SubClassBean) {
        val score = item.score!!
        // Bands: 0 to 59 fail, 60 to 99 pass, anything else good; e.g. 75 picks exam_pass and 100
        // picks exam_good. The same color is used for both value and unit.
        val color = if (score >= 0 && score <= 59) {
            R.color.exam_fail
        } else if (score in 60..99) {
            R.color.exam_pass
        } else {
            R.color.exam_good
        }
        scoreView.setValueAndUnitWithSize(score, "分",color,color,40,12)
    }

    private fun relayout(helper: SubClassHolder, layoutParams: RecyclerView.LayoutParams, dayDelta: Int) {
        if (dayDelta > 0) {
            helper.getView<View>(R.id.srl_root).setBackgroundResource(com.belvatia.activity.R.drawable.bg_gray_card)
        }
    }

    /**
     * The two flags follow the offset: negative gives false,true, zero gives true,true, positive
     * gives false,false; a null title becomes an empty string.
     */
    private fun bindCourseTitle(helper: SubClassHolder, item: SubClassBean, dayDelta: Int) {
        if (dayDelta < 0) {
            helper.getView<CourseTitle>(R.id.ct_title).setTitle(item.index, item.title ?: "", false, true)
        } else if (dayDelta == 0) {
            helper.getView<CourseTitle>(R.id.ct_title).setTitle(item.index, item.title ?: "", true, true)
        } else {
            helper.getView<CourseTitle>(R.id.ct_title).setTitle(item.index, item.title ?: "", false, false)
        }
    }

    private fun bindClassTime(helper: SubClassHolder, date: DateTime, cardRoot: FrameLayout, cardLayoutParams: RecyclerView.LayoutParams, dayDelta: Int) {
        val dateText = if (dayDelta == 0) {
            "今日 周${CalendarUtils.getChineseWeekOfTheDay(date.dayOfWeek)}"
        } else if (dayDelta < 0) {
            date.toString("MM月dd日 周" + CalendarUtils.getChineseWeekOfTheDay(date.dayOfWeek))
        } else {
            date.toString("MM月dd日 周" + CalendarUtils.getChineseWeekOfTheDay(date.dayOfWeek))
        }
        // Both branches reset text size, color, background, margins and minimum height, because a
        // recycled holder may still carry the other branch's values; the offset-zero card gets
        // 12dp side margins and 130dp height versus 19dp and 111dp.
        if (dayDelta == 0) {
            helper.getView<TextView>(R.id.tv_class_date).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            helper.getView<TextView>(R.id.tv_class_date).setTextColor(ContextCompat.getColor(helper.itemView.context,R.color.green))
            cardRoot.setBackgroundResource(R.drawable.bg_white_card_with_green_border)
            cardLayoutParams.setMargins(SizeUtils.dp2px(12f), SizeUtils.dp2px(2.5f), SizeUtils.dp2px(12f), SizeUtils.dp2px(7.5f))
            cardRoot.minimumHeight = SizeUtils.dp2px(130f)
        } else {
            helper.getView<TextView>(R.id.tv_class_date).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            helper.getView<TextView>(R.id.tv_class_date).setTextColor(ContextCompat.getColor(helper.itemView.context,R.color.colorSecondaryText))
            cardRoot.setBackgroundResource(R.drawable.bg_common_card)
            cardLayoutParams.setMargins(SizeUtils.dp2px(19f), SizeUtils.dp2px(2.5f), SizeUtils.dp2px(19f), SizeUtils.dp2px(7.5f))
            cardRoot.minimumHeight = SizeUtils.dp2px(111f)
        }
        helper.setText(R.id.tv_class_date, dateText)
    }

    private fun bindStartButton(startButton: StartCourseButton, item: SubClassBean, dayDelta: Int) {
        // Status starts at 1, becomes 2 for a negative offset, and 4 for any exam whatever the
        // offset; e.g. an exam at offset -3 yields 4.
        var status = 1
        if (dayDelta < 0) {
            status = 2
        }
        if (item.isExam!!) {
            status = 4
        }
        startButton.setButtonStatus(status, dayDelta)
    }

    private fun bindStars(starView: ArithmeticStars, item: SubClassBean) {
        // score must be non-null here or the !! throws; the star count comes from
        // ClassScoreCalculator.
        val star = ClassScoreCalculator.calculateStar(item.score!!)
        starView.setLightStars(star)
    }

}
