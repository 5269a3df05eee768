/*
 * Presenter contract: stop pairs with start, and it handles book clicks and deletion by list
 * index.
 */
package com.belvatia.activity.ui.readingbook

import com.belvatia.activity.ui.base.Startable

interface ReadingBookPresenter : Startable {
    fun stop()

    fun onBookClick(book: ReadingBookMainAdapter.ReadingBookItem)

    fun deleteBook(index: Int)
}
