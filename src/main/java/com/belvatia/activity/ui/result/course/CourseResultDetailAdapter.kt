/*
 * Binds each SubSectionDetailBean2.Content to one result row. convert first restores a default
 * layout, then sets the count text, summary text and action label by content type. It then shows
 * or hides the summary, action and result views depending on whether the row is fully right and on
 * its star count. Clicks on the action and on the result text both go to the optional
 * ContentClickListener with the row's content. Visibility is reset on every bind because the
 * RecyclerView behind the adapter reuses row views.
 */
package com.belvatia.activity.ui.result.course

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.SubSectionDetailBean2
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.ui.result.callback.ContentClickListener
import kotlinx.android.synthetic.main.item_section_result_content.view.*

class CourseResultDetailAdapter(list: List<SubSectionDetailBean2.Content>,private val listener: ContentClickListener?) :
        BaseQuickAdapter<SubSectionDetailBean2.Content, BaseViewHolder>(R.layout.item_section_result_content, list) {

    override fun convert(helper: BaseViewHolder, content: SubSectionDetailBean2.Content?) {
        with(helper.itemView) {
        content?.run {
            // These four lines restore the default layout on every bind, since a reused row may
            // still carry visibilities set for an earlier item.
            right_side_ll.visibility = View.VISIBLE
            show_result_tv.visibility = View.GONE
            star.visibility = View.VISIBLE
            tv_action.visibility = View.VISIBLE
            tv_topic_type.text = typeString
            // A new listener is made on each bind, so it holds this row's content and a click
            // reports the item now shown.
            tv_action.setOnClickListener(TopicActionListener(helper.itemView,this@CourseResultDetailAdapter,this@run))
            show_result_tv.setOnClickListener(ShowResultListener(this@with,this@CourseResultDetailAdapter,this@run))
            this@with.icon.setImageResource(contentIcon)
            // Each branch sets the count text, the right-count text and the action label. Type 7
            // swaps the stars and right side block for the result text, and type 9 clears the
            // right count and hides the action.
            when(type){
                1->{
                    tv_topic_count.text = "共" + this.count + "个字"
                    tv_topic_right_count.text = "，答对" + this.rightCount + "字"
                    tv_action.text = "纠正错字"
                }
                2->{
                    tv_topic_count.text = "限时60秒"
                    tv_topic_right_count.text = "，答对" + this.rightCount + "题"
                    tv_action.text = "再来一次"
                }
                4,6,19->{
                    tv_topic_count.text = "共" + this.count + "道题"
                    tv_topic_right_count.text = "，答对" + this.rightCount + "道"
                    tv_action.text = "纠正错题"
                }
                5->{
                    tv_topic_count.text = "共" + this.count + "道题"
                    tv_topic_right_count.text = "，平均成绩" + this.score + "分"
                    tv_action.text = "纠正错题"
                }
                3->{
                    tv_topic_count.text = "共" + this.count + "个词"
                    tv_topic_right_count.text = "，答对" + this.rightCount + "词"
                    tv_action.text = "纠正错词"
                }
                7->{
                    star.visibility = View.GONE
                    right_side_ll.visibility = View.GONE
                    show_result_tv.visibility = View.VISIBLE
                    tv_topic_count.text = "共" + this.count + "道题"
                    tv_topic_right_count.text = "，答对" + this.rightCount + "道"
                    tv_action.text = "查看结果"
                }
                9->{
                    tv_topic_count.text = "共" + this.count + "个字"
                    tv_topic_right_count.text = ""
                    tv_action.visibility = View.GONE
                }
            }

            // Type 5 items are never treated as having wrong answers; a missing count counts as 0
            val isCorrect = type == 5 || this.rightCount == (this.count?.toIntOrNull() ?: 0)

            // The right count shows only on rows that are not fully right, so type 5's average
            // score text always stays hidden.
            tv_topic_right_count.visibility = if (isCorrect || (type == 5 && !ConfigStore.isSpeakCourseEvaluate())) View.GONE else View.VISIBLE
            // Only wrong rows other than types 7 and 9 decide the action here: with 3 stars it is
            // hidden, otherwise shown. Wrong type 7 and 9 rows keep the visibility set above.
            if (!isCorrect && type != 7 && type != 9) {
                if (type == 2){
                    tv_action.visibility = if (this@run.stars == 3)  View.GONE else View.VISIBLE
                }else{
                    tv_action.visibility = if (this@run.stars == 3)  View.GONE else View.VISIBLE
                }
            } else {
                // A fully right row hides both the action and the result text, whatever its type.
                if (isCorrect){
                    tv_action.visibility = View.GONE
                    show_result_tv.visibility = View.GONE
                }
            }

            // A visible "view result" action is shown in place of the right side block
            if (tv_action.visibility == View.VISIBLE){
                // Only type 7 sets this label, and a wrong type 7 row keeps its action visible, so
                // that row shows the result text in place of the right side block.
                if (tv_action.text == "查看结果"){
                    right_side_ll.visibility = View.GONE
                    show_result_tv.visibility = View.VISIBLE
                }else{
                    show_result_tv.visibility = View.GONE
                }
            }else{
                show_result_tv.visibility = View.GONE
            }

            // Stars are drawn from the content's stars value; for type 7 the star view stays
            // hidden.
            star.showStars(this.stars)
        }
        }
    }

    // Forwards an action click to the adapter's listener with the row's content; with no listener
    // the click does nothing.
    private class TopicActionListener(view: View, private val adapter: CourseResultDetailAdapter, private val content: SubSectionDetailBean2.Content) : View.OnClickListener {
        override fun onClick(v: View) {
            adapter.listener?.onContentClick(content)
        }
    }

    // Does the same forwarding as the action click, so both views reach one callback with the same
    // content.
    private class ShowResultListener(view: View, private val adapter: CourseResultDetailAdapter, private val content: SubSectionDetailBean2.Content) : View.OnClickListener {
        override fun onClick(v: View) {
            adapter.listener?.onContentClick(content)
        }
    }
}
