/*
 * Binds a mixed list of record rows to two layouts: subject title rows and the class rows under
 * them. Row type comes from RecordContentWrapper.getItemType, so any row without a score is drawn
 * as a title. Class rows show either a numeric score in a bundled font for exams or a star rating
 * derived from the score otherwise.
 */
package com.belvatia.activity.ui.record

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.source.ClassScoreCalculator
import com.belvatia.activity.widget.ArithmeticStars
import com.belvatia.activity.widget.SubjectLabelTextView

class RecordContentAdapter(context: Context, list: MutableList<RecordContentWrapper>) : BaseMultiItemQuickAdapter<RecordContentWrapper, BaseViewHolder>(list) {

    init {
        addItemType(RecordContentWrapper.TITLE, R.layout.layout_record_content_item)
        addItemType(RecordContentWrapper.SUB_ITEM, R.layout.layout_record_content_sub_item)
    }

    /**
     * Loaded from the app assets once per adapter and applied only to exam score text.
     */
    private val fontType: Typeface = Typeface.createFromAsset(context.assets, "font/FangzhengSimple.ttf")

    override fun convert(helper: BaseViewHolder?, item: RecordContentWrapper?) {
        if (helper?.itemViewType == RecordContentWrapper.TITLE) {
            // A null subject falls back to 1, matching the wrapper's default.
            helper.itemView.findViewById<SubjectLabelTextView>(R.id.tv_title).setText(item?.subject
                    ?: 1, item?.title)
        } else if (helper?.itemViewType == RecordContentWrapper.SUB_ITEM) {
            helper.itemView.findViewById<TextView>(R.id.tv_class).text = item?.title
            // A null exam flag counts as false and takes the star branch; each branch sets both
            // views' visibility because recycled holders may still carry the other state.
            if (item?.exam == true) {
                helper.itemView.findViewById<TextView>(R.id.tv_score).typeface = fontType
                helper.itemView.findViewById<TextView>(R.id.tv_score).text = "${item.score}分"
                helper.itemView.findViewById<ArithmeticStars>(R.id.star).visibility = View.GONE
                helper.itemView.findViewById<TextView>(R.id.tv_score).visibility = View.VISIBLE
            } else {
                // The star count comes from ClassScoreCalculator.calculateStar, with a null score
                // passed as 0.
                helper.itemView.findViewById<ArithmeticStars>(R.id.star).lightStars(ClassScoreCalculator.calculateStar(item?.score
                        ?: 0))
                helper.itemView.findViewById<ArithmeticStars>(R.id.star).visibility = View.VISIBLE
                helper.itemView.findViewById<TextView>(R.id.tv_score).visibility = View.GONE
            }
        }
    }
}
