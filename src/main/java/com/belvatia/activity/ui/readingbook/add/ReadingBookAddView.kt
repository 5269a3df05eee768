/*
 * Screen callbacks the add-book presenter drives: page info, book list, load error, page loading
 * and single-row refresh.
 */
package com.belvatia.activity.ui.readingbook.add

import com.belvatia.activity.ui.base.BaseView

interface ReadingBookAddView: BaseView {
    fun setPageInfo(page: Int, size: Int)
    fun showBooks(books: MutableList<ReadingBookAddAdapter.ReadingBookWrapper>)
    fun showLoadError()
    fun showPageLoading()
    fun notifyItemChanged(position: Int)
}
