/*
 * Presenter calls for the add-book screen: load pages, add or open books by index, stop.
 */
package com.belvatia.activity.ui.readingbook.add

import com.belvatia.activity.ui.base.Startable

interface ReadingBookAddPresenterContract : Startable {
    fun loadBooks(page: Int, size: Int)
    fun addBook(index: Int)
    fun openBook(index: Int)
    fun stop()
}
