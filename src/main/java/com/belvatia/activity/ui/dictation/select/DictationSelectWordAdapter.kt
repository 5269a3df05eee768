/*
 * Binds each dictation word to an item row, colouring it by selection state or, in wrongOnly mode,
 * character by character from its answer marks. A done icon appears when the score is 100.
 * setAllSelected sets the flag on every item in the adapter's data and rebinds all rows.
 */
package com.belvatia.activity.ui.dictation.select

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.AppLike
import com.belvatia.activity.R
import com.belvatia.activity.data.model.DictationListBean

class DictationSelectWordAdapter(
    wordList: List<DictationListBean.Word>?,
    private val wrongOnly: Boolean? = false
) :
    BaseQuickAdapter<DictationListBean.Word, BaseViewHolder>(R.layout.item_dictation_word, wordList) {
    /**
     * Selected words get the light text colour, unselected words in wrongOnly mode get
     * per-character colours, and all others get black text.
     */
    override fun convert(helper: BaseViewHolder, item: DictationListBean.Word) {
        helper.getView<TextView>(R.id.wordTv).apply {
            isSelected = item.selected
            helper.setText(R.id.wordTv, item.word)
            if (item.selected) {
                setTextColor(AppLike.instance.resources.getColor(R.color.common_colorLightText))
            }
            else if (wrongOnly == true){
                val style = SpannableString(item.word)
                // The answer splits on "|" into one mark per character; mark 1 colours that
                // character deep red and any other number black, e.g. a three-character word with
                // "0|1|0" shows black, red, black.
                val wordList = item.answer?.split("|")
                var startIndex = 0
                wordList?.let {
                    for (i in 0 until item.word.length) {
                        // Characters beyond the number of marks get no span; startIndex equals i
                        // here, so each span covers one character.
                        if (i < wordList.size) {
                            if (wordList[i].toInt() == 1) {
                                style.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.common_colorDeepRed)),
                                    startIndex, i + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                            }
                            else {
                                style.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.common_colorTextBlack)),
                                    startIndex, i + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                            }
                            startIndex = i + 1
                        }
                    }
                }
                // Replaces the plain text set by helper.setText with the coloured copy.
                text = style
            }
            else {
                setTextColor(AppLike.instance.resources.getColor(R.color.common_colorTextBlack))
            }
            // Shown only for a score of exactly 100, and hidden otherwise, so reused rows do not
            // keep the icon.
            helper.itemView.findViewById<ImageView>(R.id.done).visibility =
            if (item.score == 100) View.VISIBLE
            else View.GONE
        }
    }

    /** Every word selected or none, as the select-all button shows. */
    fun setAllSelected(selected: Boolean) {
        // notifyDataSetChanged rebinds every row, so convert redraws with the new flags.
        data.forEach { it.selected = selected }
        notifyDataSetChanged()
    }
}
