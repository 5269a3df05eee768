/*
 * Defines the view contract the catalog activity fulfils: onCreate calls createAdapter,
 * createHelper and initAdapter, and clicks pass through isItemClickable before onCatalogItemClick.
 */
package com.belvatia.activity.ui.index.base

import com.belvatia.activity.ui.base.BaseView

interface BaseCatalogView<D, A> : BaseView {

    fun getHeaderData(): CatalogHeaderData?

    fun initAdapter()

    fun createHelper(): CatalogHelper?

    fun createAdapter(): A

    fun setItems(items: List<D>)

    fun isItemClickable(item: D): Boolean

    fun onCatalogItemClick(item: D, position: Int)

    fun showEmptyLoading()

    fun showEmptyBook()
}
