/*
 * Renders paragraphs of book text in a list, where each paragraph is split into tappable segments
 * and one segment across the whole list can be shown highlighted. convert builds a SpannableString
 * for each row, putting a click span on every segment. A tap reports the paragraph and segment
 * through itemClickCallBack, then passes the segment's global start offset to selectPosition.
 * selectPosition finds the segment that holds that offset, moves the highlight to it, refreshes
 * the affected rows and reports the segment text with its translation. highlightPosition and each
 * item's highlightIndex together record the current highlight, and convert reads both when it
 * draws a row.
 */
package com.belvatia.activity.ui.booktool.readahead

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.extensions.ItemClickSpan

class BookContentAdapter(val list: List<BookContentAdapter.ContentItem>) : BaseQuickAdapter<BookContentAdapter.ContentItem, BaseViewHolder>(R.layout.item_book_content, list) {

    /**
     * Adapter position of the paragraph that holds the highlighted segment; the segment itself is
     * that item's highlightIndex.
     */
    private var highlightPosition = 0
    /**
     * Receives the paragraph position and the segment index of a tapped segment.
     */
    var itemClickCallBack: (Int, Int) -> Unit = { _: Int, _: Int -> }
    /**
     * Receives the paragraph position, segment text and translation each time the highlight moves
     * to a new segment.
     */
    var translateListCallBack: (Int, String, String) -> Unit = { _: Int, _: String, _: String -> }

    override fun convert(helper: BaseViewHolder, item: ContentItem?) {
        helper.itemView.run {
            item?.let { data: ContentItem ->
                if (helper.adapterPosition == highlightPosition && data.highlightIndex != -1) {
                    // The highlighted range is local to the paragraph text: targetIndex 10 with
                    // segment "hello" gives 10 to 15.
                    val startIndex = data.targetIndex[data.highlightIndex]
                    val endIndex = startIndex + data.textList[data.highlightIndex].length
                    SpannableString(data.text).let {
                        val parentPosition = helper.adapterPosition
                        data.textList.forEachIndexed { index, string ->
                            val startIndex = data.targetIndex[index]
                            val endIndex = startIndex + string.length
                            it.setSpan(ItemClickSpan(parentPosition, index).apply {
                                // After reporting the tap, the span moves the highlight using the
                                // segment's global start from startList, not its local offset.
                                this.itemClickCallBack = { parentPosition, index ->
                                    this@BookContentAdapter.itemClickCallBack(parentPosition, index)
                                    selectPosition(data.startList[index])
                                }
                            }, data.targetIndex[index], endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        if (startIndex != -1) {
                            it.setSpan(ForegroundColorSpan(Color.parseColor("#2B333A")), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        if (startIndex != -1) {
                            it.setSpan(StyleSpan(Typeface.BOLD), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        findViewById<TextView>(R.id.book_content_tv).text = it
                    }
                } else {
                    SpannableString(data.text).let {
                        val parentPosition = helper.adapterPosition
                        data.textList.forEachIndexed { index, string ->
                            val startIndex = data.targetIndex[index]
                            val endIndex = startIndex + string.length
                            it.setSpan(ItemClickSpan(parentPosition, index).apply {
                                this.itemClickCallBack = { parentPosition, index ->
                                    this@BookContentAdapter.itemClickCallBack(parentPosition, index)
                                    selectPosition(data.startList[index])
                                }
                            }, data.targetIndex[index], endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        findViewById<TextView>(R.id.book_content_tv).text = it
                    }
                }
                // Keeps the first spannable built for this item and does not replace it on later
                // binds.
                findViewById<TextView>(R.id.book_content_tv).run {
                    if (text is SpannableString
                            && data.cachedText == null) {
                        data.cachedText = helper.itemView.findViewById<TextView>(R.id.book_content_tv).text as SpannableString
                    }
                }
            }
            // Without LinkMovementMethod the click spans would not receive taps.
            findViewById<TextView>(R.id.book_content_tv).movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Offsets here are global, compared against startList and endList rather than targetIndex.
     */
    fun selectPosition(charIndex: Int) {
        // Don't change when cursor in highlight range
        if (list[highlightPosition].highlightIndex != -1
                && charIndex >= list[highlightPosition].startList[list[highlightPosition].highlightIndex]
                && charIndex < list[highlightPosition].endList[list[highlightPosition].highlightIndex]) {
            return
        }

        // The first segment in any paragraph whose range holds charIndex wins; the end bound is
        // exclusive, so with start 100 and end 105, offset 105 does not match.
        list.forEachIndexed { index, contentItem ->
            contentItem.textList.forEachIndexed { i, s ->
                if (charIndex >= contentItem.startList[i] && charIndex < contentItem.endList[i]) {
                    // Tapping the segment that is already highlighted does nothing and fires no
                    // callback.
                    if (contentItem.highlightIndex != i) {
                        val preHighlightIndex = highlightPosition
                        highlightPosition = index
                        list[preHighlightIndex].highlightIndex = -1
                        notifyItemChanged(preHighlightIndex)
                        contentItem.highlightIndex = i
                        // When the new segment is in the same paragraph, the single refresh above
                        // already redraws it.
                        if (preHighlightIndex != highlightPosition) {
                            notifyItemChanged(highlightPosition)
                        }
                        translateListCallBack(index, s, contentItem.translateList[i])
                    }
                    return
                }
            }
        }
    }

    /**
     * One paragraph. Its segment lists are parallel, so index i means the same segment in each
     * list.
     */
    class ContentItem {
        var text = ""
        var cachedText: SpannableString? = null
        /**
         * Index of the highlighted segment in this paragraph, or -1 when none is highlighted.
         */
        var highlightIndex = -1
        val textList: ArrayList<String> = ArrayList()
        /**
         * Global character offsets of segments; endList holds exclusive ends.
         */
        val startList: ArrayList<Int> = ArrayList()
        val endList: ArrayList<Int> = ArrayList()
        val indexList: ArrayList<Int> = ArrayList()
        /**
         * Start of each segment within this paragraph's text, used for span placement.
         */
        val targetIndex: ArrayList<Int> = ArrayList()
        val translateList: ArrayList<String> = ArrayList()
    }
}
