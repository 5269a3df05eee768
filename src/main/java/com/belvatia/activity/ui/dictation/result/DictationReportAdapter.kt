/*
 * Binds one dictated word per grid cell. A word scored 100 is shown as plain dark text. Any other
 * word is first colored orange in full, then recolored letter by letter from the per-character
 * flags in its answer string. The activity builds it from the word list it is given and forwards
 * item clicks by position to the presenter.
 */
package com.belvatia.activity.ui.dictation.result

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.DictationListBean

/**
 * @desc:单词报告适配器
 */

class DictationReportAdapter(data: List<DictationListBean.Word>) : BaseQuickAdapter<DictationListBean.Word, BaseViewHolder>(R.layout.item_word_dictation_result, data){

    override fun convert(helper: BaseViewHolder, item: DictationListBean.Word) {
        val wordTv = helper.getView<TextView>(R.id.wordTv)
        // A perfect score is drawn as plain text, and setting a plain String also drops any spans
        // left over from a recycled cell.
        if (item.score == 100){
            helper.setText(R.id.wordTv, item.word)
            wordTv.setTextColor(Color.parseColor("#2B333A"))
        } else {
            val spannableString = SpannableString(item.word)
            val orangeColor = ContextCompat.getColor(wordTv.context, R.color.orangeYellow)
            val orangeSpan = ForegroundColorSpan(orangeColor)
            // The whole word starts orange, so letters without a usable flag, including any past
            // the end of the flags, stay orange.
            spannableString.setSpan(orangeSpan, 0, item.word.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

            // answer holds one "|"-separated flag per character, 1 meaning written correctly
            item.answer?.split("|")?.also {
                if (it.isNotEmpty()){
                    var index = 0
                    // index always equals i when a flag is read, so each span covers exactly one
                    // letter and is added after the orange base. For word "cat" with answer
                    // "1|0|1", c and t are marked dark and a stays orange.
                    for (i in 0 until item.word.length) {
                        // When there are fewer flags than letters, the remaining letters are left
                        // untouched.
                        if (i >= it.size) continue
                        // An empty flag, such as one from a doubled or trailing separator, leaves
                        // that letter as it is.
                        if (it[i].isNotEmpty()){
                            if (it[i].toInt() == 1){
                                val blackColor = Color.parseColor("#2B333A")
                                val blackSpan = ForegroundColorSpan(blackColor)
                                spannableString.setSpan(blackSpan, index, i + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                            } else {
                                val orangeColor1 = ContextCompat.getColor(wordTv.context, R.color.orangeYellow)
                                val orangeSpan1 = ForegroundColorSpan(orangeColor1)
                                spannableString.setSpan(orangeSpan1, index, i + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                            }
                        }
                        index = i + 1
                    }
                }
            }
            wordTv.text = spannableString
        }
    }
}
