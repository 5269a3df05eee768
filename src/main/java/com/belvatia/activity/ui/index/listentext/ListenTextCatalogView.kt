/*
 * Catalog view contract that adds a way to redraw the list after rows change.
 */
package com.belvatia.activity.ui.index.listentext

import com.belvatia.activity.ui.index.base.BaseCatalogView

interface ListenTextCatalogView: BaseCatalogView<ListenTextCatalogAdapter.ItemEntity, ListenTextCatalogAdapter> {

    fun refreshList()
}
