/*
 * Contract for a catalog view that takes HomeBookCatalogBean data and shows it as ListenItem rows,
 * with hooks for resume, section clicks and highlighting.
 */
package com.belvatia.activity.ui.indexnew.listen

import com.belvatia.activity.data.model.HomeBookCatalogBean
import com.belvatia.activity.ui.indexnew.base.CatalogView

interface HomeListenView : CatalogView<HomeBookCatalogBean, HomeListenAdapter.ListenItem> {
    fun onResume()
    fun onSectionClick(item: HomeListenAdapter.ListenItem, position: Int)
    fun highlightItem(position: Int)
}
