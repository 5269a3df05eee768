package com.belvatia.activity.ui.index.base

/**
 * Draws the book of a catalogue screen in its header: title, edition and cover.
 */
interface CatalogHelper {

    fun showBook(title: String, edition: String, coverUrl: String)
}
