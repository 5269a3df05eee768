/*
 * Extends CatalogView over HomeBookCatalogBean and adapter items with item-action, resume and
 * position-selection callbacks.
 */
package com.belvatia.activity.ui.indexnew.speak

import com.belvatia.activity.data.model.HomeBookCatalogBean
import com.belvatia.activity.ui.indexnew.base.CatalogView

interface SpeakView : CatalogView<HomeBookCatalogBean, HomeSpeakAdapter.Item> {

    fun onItemAction(item: HomeSpeakAdapter.Item, position: Int)
    fun onResume()
    fun onPositionSelected(position: Int)
}
