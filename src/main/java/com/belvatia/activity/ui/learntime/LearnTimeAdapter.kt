/*
 * Binds one learning-time record per row: a weekday label, the date, the minutes with an enlarged
 * number, and a done marker for finished days. Every record reports the same view type.
 */
package com.belvatia.activity.ui.learntime

import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.View
import androidx.annotation.Keep
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import kotlinx.android.synthetic.main.item_learn_time_item_view.view.*

class LearnTimeAdapter(items: List<LearnTimeItem>) : BaseQuickAdapter<LearnTimeAdapter.LearnTimeItem, LearnTimeAdapter.LearnTimeItemHolder>(R.layout.item_learn_time_item_view, items) {

    override fun convert(helper: LearnTimeItemHolder, item: LearnTimeItem?) {
        // A null item leaves the row unbound.
        item ?: return
        helper.bind(item)
    }

    @Keep
    data class LearnTimeItem(
            var weekday: String,
            var date: String,
            var length: Long,
            var finished: Boolean
    ) : ItemEntity() {

        /**
         * ItemEntity only requires a view type, and records always report 0.
         */
        override fun getItemViewType(): Int {
            return 0
        }

    }

    abstract class ItemEntity {

        abstract fun getItemViewType(): Int

    }

    class LearnTimeItemHolder(view: View) : BaseViewHolder(view) {

        fun bind(item: LearnTimeItem) {
            itemView.weekday.text = "星期${item.weekday}"
            itemView.date.text = item.date
            // enlarge the number, leaving the two-character unit at normal size
            val spanned = SpannableString("${item.length}分钟")
            // For 35 minutes the text "35分钟" has four characters, so the span covers indexes 0 to
            // 2, which are the two digits.
            spanned.setSpan(RelativeSizeSpan(1.5f), 0, spanned.length - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            itemView.length.text = spanned
            // GONE rather than INVISIBLE, so unfinished rows give up the marker's space.
            itemView.done.visibility = if(item.finished) View.VISIBLE else View.GONE
        }

    }

}
