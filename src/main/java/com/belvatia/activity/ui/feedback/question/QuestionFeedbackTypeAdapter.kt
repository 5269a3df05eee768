/*
 * Renders the feedback categories as text cells and highlights the one equal to selectedType.
 */
package com.belvatia.activity.ui.feedback.question

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R

class QuestionFeedbackTypeAdapter(list: List<String>): BaseQuickAdapter<String, BaseViewHolder>(2131493471, list) {

    var selectedType = ""
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun convert(helper: BaseViewHolder, item: String?) {
        helper.itemView.apply {
            findViewById<TextView>(R.id.type).text = item
            // Uses an exact string match, so with the initial empty value no cell is highlighted.
            if (selectedType == item) {
                findViewById<TextView>(R.id.type).setTextColor(Color.parseColor("#367ee8"))
                findViewById<TextView>(R.id.type).isSelected = true
            } else {
                findViewById<TextView>(R.id.type).setTextColor(Color.parseColor("#aaaaaa"))
                findViewById<TextView>(R.id.type).isSelected = false
            }
        }
    }
}
