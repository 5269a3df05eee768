/*
 * Binds each course result card in a multi-type list from one SubSectionDetailBean2.Content,
 * filling a type label, an icon, a count line, a correct-answer line, an action button and a star
 * rating. A when on the content type sets the count and action texts. Shared logic after it works
 * out whether any answer was wrong. That result, the star count and ConfigStore then decide which
 * of these views are visible. Taps on the action button go to ActionListener with the bound
 * content.
 */
package com.belvatia.activity.ui.result.course

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.SubSectionDetailBean2
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.widget.ArithmeticStars

/**
 * Starts with a null data list; the init block registers item_section_result_content as the layout
 * for ITEM_CARD rows.
 */
class CourseResultAdapter protected constructor() : BaseMultiItemQuickAdapter<SubSectionDetailBean2.Content, BaseViewHolder>(null) {

    /**
     * Stays null unless assigned elsewhere; the click handler reads it on each tap, so a tap with
     * no listener does nothing.
     */
    private var listener: ActionListener? = null

    init {
        addItemType(SubSectionDetailBean2.Content.ITEM_CARD, R.layout.item_section_result_content)
    }

    /**
     * Rows are recycled, so each bind has to set every visibility it relies on. Every path below
     * sets the action button's visibility and the star view's visibility. The correct-count line's
     * visibility is set after the switch. A null content shows the text "null" in the count
     * labels.
     */
    override fun convert(helper: BaseViewHolder, content: SubSectionDetailBean2.Content?) {
        with(helper.itemView){
            // Only view type 1 is bound; rows of any other view type are left as they were
            // inflated.
            when(helper.itemViewType) {
                1 -> {
                    val tvTopicType = helper.itemView.findViewById<TextView>(R.id.tv_topic_type)
                    tvTopicType.text = content?.typeString
                    val tvAction = helper.itemView.findViewById<TextView>(R.id.tv_action)
                    // The lambda captures this bind's content, so a recycled row reports the item
                    // it currently shows.
                    tvAction.setOnClickListener { listener?.onContentAction(content) }
                    val icon = helper.itemView.findViewById<ImageView>(R.id.icon)
                    // Falls back to the default avatar image when content or its contentIcon is
                    // null.
                    icon.setImageResource(content?.contentIcon ?: R.mipmap.mine_avatar_default)
                    when (content?.type) {
                        // Types 19, 6 and 4 share one question-count wording; types not listed in
                        // this when leave the count and action texts unchanged.
                        19, 6, 4 -> {
                            val tvTopicCount = helper.itemView.findViewById<TextView>(R.id.tv_topic_count)
                            tvTopicCount.text = "共${content?.count}道题"
                            val tvTopicRightCount = helper.itemView.findViewById<TextView>(R.id.tv_topic_right_count)
                            tvTopicRightCount.text = "，答对${content?.rightCount}道"
                            val tvAction = helper.itemView.findViewById<TextView>(R.id.tv_action)
                            tvAction.text = "纠正错题"
                        }
                        1 -> {
                            val tvTopicCount = helper.itemView.findViewById<TextView>(R.id.tv_topic_count)
                            tvTopicCount.text = "共${content?.count}个字"
                            val tvTopicRightCount = helper.itemView.findViewById<TextView>(R.id.tv_topic_right_count)
                            tvTopicRightCount.text = "，答对${content?.rightCount}字"
                            val tvAction = helper.itemView.findViewById<TextView>(R.id.tv_action)
                            tvAction.text = "纠正错字"
                        }
                        3 -> {
                            val tvTopicCount = helper.itemView.findViewById<TextView>(R.id.tv_topic_count)
                            tvTopicCount.text = "共${content?.count}个词"
                            val tvTopicRightCount = helper.itemView.findViewById<TextView>(R.id.tv_topic_right_count)
                            tvTopicRightCount.text = "，答对${content?.rightCount}词"
                            val tvAction = helper.itemView.findViewById<TextView>(R.id.tv_action)
                            tvAction.text = "纠正错词"
                        }
                        2 -> {
                            val tvTopicCount = helper.itemView.findViewById<TextView>(R.id.tv_topic_count)
                            // Type 2 shows a fixed time limit instead of a total, but still
                            // reports rightCount.
                            tvTopicCount.text = "限时60秒"
                            val tvTopicRightCount = helper.itemView.findViewById<TextView>(R.id.tv_topic_right_count)
                            tvTopicRightCount.text = "，答对${content?.rightCount}题"
                            val tvAction = helper.itemView.findViewById<TextView>(R.id.tv_action)
                            tvAction.text = "再来一次"
                        }
                        5 -> {
                            val tvTopicCount = helper.itemView.findViewById<TextView>(R.id.tv_topic_count)
                            tvTopicCount.text = "共${content?.count}道题"
                            val tvTopicRightCount = helper.itemView.findViewById<TextView>(R.id.tv_topic_right_count)
                            // Type 5 shows content.score as an average instead of a right count.
                            tvTopicRightCount.text = "，平均成绩${content?.score}分"
                            val tvAction = helper.itemView.findViewById<TextView>(R.id.tv_action)
                            tvAction.text = "纠正错题"
                        }
                        7 -> {
                            val star = helper.itemView.findViewById<ArithmeticStars>(R.id.star)
                            // Only type 7 hides the star view here; other types show it after the
                            // switch.
                            star.visibility = View.GONE
                            val tvTopicCount = helper.itemView.findViewById<TextView>(R.id.tv_topic_count)
                            tvTopicCount.text = "共${content?.count}道题"
                            val tvTopicRightCount = helper.itemView.findViewById<TextView>(R.id.tv_topic_right_count)
                            tvTopicRightCount.text = "，答对${content?.rightCount}道"
                            val tvAction = helper.itemView.findViewById<TextView>(R.id.tv_action)
                            tvAction.text = "查看结果"
                            tvAction.visibility = View.VISIBLE
                        }
                        9 -> {
                            val tvTopicCount = helper.itemView.findViewById<TextView>(R.id.tv_topic_count)
                            tvTopicCount.text = "共${content?.count}个字"
                            val tvTopicRightCount = helper.itemView.findViewById<TextView>(R.id.tv_topic_right_count)
                            // Type 9 clears the right-count text and hides the action here; the
                            // steps after the switch never show the action again for this type.
                            tvTopicRightCount.text = ""
                            val tvAction = helper.itemView.findViewById<TextView>(R.id.tv_action)
                            tvAction.visibility = View.GONE
                        }
                    }
                    // Type 5 is scored, so it never counts as having wrong answers
                    val notAllRight = content?.type != 5 && (content?.rightCount ?: 0) != (content?.count?.toIntOrNull() ?: 0)
                    // The correct-count line shows only when some answer was wrong, so a fully
                    // correct result shows just the total.
                    if (notAllRight && (content?.type != 5 || ConfigStore.isSpeakCourseEvaluate())) {
                        val tvTopicRightCount = helper.itemView.findViewById<TextView>(R.id.tv_topic_right_count)
                        tvTopicRightCount.visibility = View.VISIBLE
                    } else {
                        val tvTopicRightCount = helper.itemView.findViewById<TextView>(R.id.tv_topic_right_count)
                        tvTopicRightCount.visibility = View.GONE
                    }
                    // When answers were wrong, the action shows unless all 3 stars were earned.
                    // When everything was right, it is hidden. Type 7 with wrong answers keeps the
                    // action its branch showed, and type 9 keeps the hidden action.
                    if (notAllRight && content?.type != 7 && content?.type != 9) {
                        // Example: a wrong answer with stars 2 shows the action, while stars 3
                        // hides it even though answers were wrong. The type 2 branch reads the
                        // smart-cast content and gives the same outcome as the other branch.
                        if (content?.type == 2) {
                            val tvAction = helper.itemView.findViewById<TextView>(R.id.tv_action)
                            tvAction.visibility = if (content.stars != 3) View.VISIBLE else View.GONE
                        } else {
                            val tvAction = helper.itemView.findViewById<TextView>(R.id.tv_action)
                            tvAction.visibility = if (content?.stars == 3) View.GONE else View.VISIBLE
                        }
                    } else if (!notAllRight) {
                        val tvAction = helper.itemView.findViewById<TextView>(R.id.tv_action)
                        tvAction.visibility = View.GONE
                    }
                    val star = helper.itemView.findViewById<ArithmeticStars>(R.id.star)
                    star.visibility = if (content?.type == 7) View.GONE else View.VISIBLE
                    // Receives 0 when content or its stars is null.
                    star.showStars(content?.stars ?: 0)
                }
                else -> {}
            }
        }
    }

    /**
     * Receives the content of the row whose action button was tapped, which can be null.
     */
    interface ActionListener {

        fun onContentAction(content: SubSectionDetailBean2.Content?)

    }

}
