/*
 * Renders the meaning rows built by showMeanings in three view types: pinyin, numbered description
 * and example words. Each Item2 built there fills one field. getItemType picks the layout from the
 * first non-empty field, checked in that order, and convert then writes that field into the
 * matching TextView.
 */
package com.belvatia.activity.ui.dictionary.detail

import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.belvatia.activity.R

class NewDictionaryDetailMeaningAdapter(dataList: List<Item2>) : BaseMultiItemQuickAdapter<NewDictionaryDetailMeaningAdapter.Item2, BaseViewHolder>(dataList) {

    init {
        this.addItemType(Item2.TYPE_PINYIN, R.layout.item_dictionary_detail_pinyin)
        this.addItemType(Item2.TYPE_DESCRIPTION, R.layout.item_dictionary_detail_explain)
        this.addItemType(Item2.TYPE_WORDS, R.layout.item_dictionary_detail_words)
    }

    /**
     * A null item matches no type, so its row is left as inflated.
     */
    override fun convert(helper: BaseViewHolder, item: Item2?) {
        helper.itemView.run {
            when (item?.itemType) {
                Item2.TYPE_PINYIN -> {
                    findViewById<TextView>(R.id.pinyin).text = item.pinyin
                }
                Item2.TYPE_DESCRIPTION -> {
                    findViewById<TextView>(R.id.explain).text = item.meaning
                }
                Item2.TYPE_WORDS -> {
                    findViewById<TextView>(R.id.words).text = item.words
                }
            }
        }
    }

    class Item2(
        val pinyin: String?,
        val meaning: String?,
        val words: String?
    ) : MultiItemEntity {

        companion object {
            const val TYPE_PINYIN = 0
            const val TYPE_DESCRIPTION = 1
            const val TYPE_WORDS = 2
        }

        /**
         * Order sets precedence: an item with both pinyin and meaning renders as pinyin, and an
         * item whose fields are all null or empty falls through to TYPE_WORDS.
         */
        override fun getItemType(): Int {
            return when {
                !pinyin.isNullOrEmpty() -> TYPE_PINYIN
                !meaning.isNullOrEmpty() -> TYPE_DESCRIPTION
                else -> TYPE_WORDS
            }
        }

        /**
         * Value equality over all three fields; hashCode is built from the same fields, so equal
         * items hash alike.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Item2) return false

            if (pinyin != other.pinyin) return false
            if (meaning != other.meaning) return false
            if (words != other.words) return false

            return true
        }

        override fun hashCode(): Int {
            var result = pinyin?.hashCode() ?: 0
            result = 31 * result + (meaning?.hashCode() ?: 0)
            result = 31 * result + (words?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Item(pinyin=$pinyin, meaning=$meaning, words=$words)"
        }
    }
}
