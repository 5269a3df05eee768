/*
 * Adds word-home actions to the shared catalog contract: claiming a unit's reward by unit id and
 * row index, tapping the book task, and resuming.
 */
package com.belvatia.activity.ui.indexnew.word

import com.belvatia.activity.data.model.HomeBookCatalogBean
import com.belvatia.activity.ui.indexnew.base.CatalogView
import com.belvatia.activity.ui.indexnew.word.HomeWordAdapter.WordItem

interface HomeWordContractPresenter : CatalogView<HomeBookCatalogBean, WordItem> {

    fun receiveUnitScholar(unitId: Int, index: Int)

    fun onBookTaskClick(showTip: Int)

    fun onResume()

}
