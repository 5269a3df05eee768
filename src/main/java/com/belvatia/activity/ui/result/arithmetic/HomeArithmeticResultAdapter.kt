/*
 * Binds each arithmetic result row: the question text goes into one view, and an analysis line
 * plus a status icon are chosen by whether analysis text exists.
 */
package com.belvatia.activity.ui.result.arithmetic

import android.text.SpannableString
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R

class HomeArithmeticResultAdapter(list: List<HomeArithmeticResultAdapter.Item>): BaseQuickAdapter<HomeArithmeticResultAdapter.Item, BaseViewHolder>(R.layout.item_home_arithmetic_result, list) {

    data class Item(val question: SpannableString, val analysis: String?)

    /**
     * The item is nullable, so each read is null-checked; a null item shows empty question text.
     */
    override fun convert(helper: BaseViewHolder, item: Item?) {
        helper.itemView.apply {
            // A null analysis appends the text null here, but the branch below hides the view in
            // that case, as it does for an empty string.
            findViewById<TextView>(R.id.analysisTv).text = StringBuilder("解析：").append(item?.analysis).toString()
            // No analysis means the answer was right
            findViewById<TextView>(R.id.analysisTv).visibility = if (item?.analysis.isNullOrEmpty()){
                findViewById<ImageView>(R.id.status).setImageResource(R.mipmap.study_mipmap_00c6)
                View.GONE
            }else{
                findViewById<ImageView>(R.id.status).setImageResource(R.mipmap.study_mipmap_00c7)
                View.VISIBLE
            }
            findViewById<TextView>(R.id.userAnswerTv).text = item?.question
        }
    }
}
