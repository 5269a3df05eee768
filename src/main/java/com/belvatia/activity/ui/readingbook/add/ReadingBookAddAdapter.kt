package com.belvatia.activity.ui.readingbook.add

import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.ReadingBookBean
import com.belvatia.activity.utils.GradeUtils
import com.belvatia.activity.utils.TermUtils
import com.belvatia.activity.widget.ReadingBookCover

/**
 * One row per book of the add screen; the row's button hands its position to onAddClick unless the
 * book is already on the shelf.
 */
class ReadingBookAddAdapter(list: MutableList<ReadingBookWrapper>, private val onAddClick: (Int) -> Unit) :
        BaseQuickAdapter<ReadingBookAddAdapter.ReadingBookWrapper, BaseViewHolder>(R.layout.item_reading_book_add, list) {

    /**
     * The book may be null; convert then returns without touching the row, so its views keep
     * whatever an earlier bind put there.
     */
    class ReadingBookWrapper(val book: ReadingBookBean?)

    override fun createBaseViewHolder(parent: ViewGroup?, layoutResId: Int): BaseViewHolder {
        val viewHolder = super.createBaseViewHolder(parent, layoutResId)
        viewHolder.itemView.findViewById<TextView>(R.id.addBtn).setOnClickListener {
            // The position is looked up when the click happens; while a row is being removed
            // RecyclerView reports NO_POSITION (-1), and that value is passed on unchanged.
            onAddClick(viewHolder.adapterPosition)
        }
        return viewHolder
    }

    override fun convert(helper: BaseViewHolder, item: ReadingBookWrapper?) {
        val book = item?.book ?: return
        helper.itemView.run {
            findViewById<ReadingBookCover>(R.id.bookCover).setImageByUrl(book.cover)
            findViewById<ReadingBookCover>(R.id.bookCover).setCopyRightExpireDays(book.expireDays)
            findViewById<TextView>(R.id.edition).text = book.name
            // A grade with no name gives an empty prefix, so only the bracketed short term name
            // shows.
            findViewById<TextView>(R.id.grade).text = "${GradeUtils.getGradeName(book.grade) ?: ""}(${TermUtils.getTermShortName(book.term)})"
            val added = book.status == ReadingBookBean.STATUS_ADDED
            findViewById<TextView>(R.id.addBtn).text = if (added) "已加入" else "加入书架"
            // A disabled button cannot be clicked, so onAddClick is never called for a book whose
            // status is already STATUS_ADDED.
            findViewById<TextView>(R.id.addBtn).isEnabled = !added
        }
    }
}
