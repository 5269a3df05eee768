package com.belvatia.activity.ui.index.base

/**
 * The listen-text catalogue's header data: the loaded book goes to the header through the helper.
 */
class ListenTextCatalogRepository(private val helper: CatalogHelper?) : CatalogHeaderData {

    override fun update(title: String, subtitle: String, coverUrl: String) {
        helper?.showBook(title, subtitle, coverUrl)
    }
}
