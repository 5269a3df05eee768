/*
 * Binds the book grid. Each ReadingBookItem is either a book tile or an add tile, chosen by its
 * add flag, and each type has its own layout. Click listeners are attached once, when a holder is
 * created, and report the holder's current position to the ClickListener. convert fills in book
 * details each time a holder is bound. Toggling edit mode rebinds every tile, so book tiles show
 * their delete icon and the add tile hides.
 */
package com.belvatia.activity.ui.readingbook

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.belvatia.activity.R
import com.belvatia.activity.data.model.ReadingBookBean
import com.belvatia.activity.utils.GradeUtils
import com.belvatia.activity.utils.TermUtils
import com.belvatia.activity.widget.ReadingBookCover

class ReadingBookMainAdapter(list: List<ReadingBookItem>, private var clickListener: ClickListener) :
        BaseMultiItemQuickAdapter<ReadingBookMainAdapter.ReadingBookItem, BaseViewHolder>(list) {

    interface ClickListener {

        fun onDeleteClick(position: Int)

        fun onAddClick()
    }

    /**
     * Any assignment, even of the same value, triggers a full rebind so the delete and add icons
     * follow the new mode.
     */
    var isEditMode: Boolean = false
        set(value) {
            notifyDataSetChanged()
            field = value
        }

    init {
        addItemType(ReadingBookItem.VIEW_TYPE_ADD, R.layout.item_add_book)
        addItemType(ReadingBookItem.VIEW_TYPE_BOOK, R.layout.item_book)
    }

    override fun createBaseViewHolder(parent: ViewGroup?, layoutResId: Int): BaseViewHolder {
        val viewHolder = super.createBaseViewHolder(parent, layoutResId)
        // Listeners are set here rather than in convert so each view gets exactly one.
        // adapterPosition is read at click time, so it reflects moves or removals made after the
        // holder was created.
        if (layoutResId == R.layout.item_book) {
            viewHolder.itemView.findViewById<ImageView>(R.id.delete).setOnClickListener {
                clickListener.onDeleteClick(viewHolder.adapterPosition)
            }
        }else if (layoutResId == R.layout.item_add_book) {
            viewHolder.itemView.findViewById<ImageView>(R.id.addBook).setOnClickListener {
                clickListener.onAddClick()
            }
        }
        return viewHolder
    }

    override fun convert(helper: BaseViewHolder, item: ReadingBookItem?) {
        helper.itemView.run {
            when (item?.itemType) {
                ReadingBookItem.VIEW_TYPE_BOOK -> {
                    // A missing cover becomes an empty url and a missing expiry becomes -1; both
                    // are handed to ReadingBookCover unchanged.
                    findViewById<ReadingBookCover>(R.id.bookCover).setImageByUrl(item?.getBook()?.cover?:"")
                    findViewById<ReadingBookCover>(R.id.bookCover).setCopyRightExpireDays(item?.getBook()?.expireDays?:-1)
                    findViewById<TextView>(R.id.edition).text = "${item?.getBook()?.name}"
                    // Grade and term fall back to 1 when absent. For example, a book with no grade
                    // and term 2 shows the grade name for 1 followed by the short name for term 2
                    // in brackets.
                    findViewById<TextView>(R.id.grade).text = "${GradeUtils.getGradeName(item?.getBook()?.grade?: 1)}(${TermUtils.getTermShortName(item?.getBook()?.term?: 1)})"
                    findViewById<ImageView>(R.id.delete).visibility = if (isEditMode) View.VISIBLE else View.GONE
                }
                ReadingBookItem.VIEW_TYPE_ADD -> {
                    findViewById<ImageView>(R.id.addBook).visibility = if (isEditMode) View.GONE else View.VISIBLE
                }
            }
        }
    }

    class ReadingBookItem(private var add: Boolean? = false, private var book: ReadingBookBean? = null): MultiItemEntity {

        companion object {
            const val VIEW_TYPE_ADD = 2

            const val VIEW_TYPE_BOOK = 1
        }

        fun getBook(): ReadingBookBean? {
            return book
        }

        override fun getItemType(): Int {
            // A null or false add flag counts as a book, so ReadingBookItem() with its defaults is
            // a book tile with no book.
            return if (add == true) VIEW_TYPE_ADD else VIEW_TYPE_BOOK
        }

        /**
         * Items are equal when both the add flag and the book are equal, so two add tiles without
         * books compare equal.
         */
        override fun equals(other: Any?): Boolean {
            return when {
                this === other -> true
                other !is ReadingBookItem -> false
                else -> add == other.add && book == other.book
            }
        }

        override fun hashCode(): Int {
            // Built from the same two fields as equals, so equal items always share a hash code.
            var result = add.hashCode()
            result = 31 * result + book.hashCode()
            return result
        }

        override fun toString(): String {
            return "BookWrapper(add=$add, book=$book)"
        }
    }


}
