package com.belvatia.activity.ui.indexnew.base

import com.belvatia.activity.ui.base.Startable

/**
 * What a home catalog screen asks of its presenter: start loads the catalog of the saved book,
 * stop drops the work still running.
 */
interface CatalogView<B, D> : Startable {

    fun stop()

    /**
     * Loads the catalog again, with the same book.
     */
    fun reload()

    /**
     * The book (or grade) chosen on the screen: saved, then loaded.
     */
    fun switchCatalog(bookId: Int, gradeId: Int)
}
