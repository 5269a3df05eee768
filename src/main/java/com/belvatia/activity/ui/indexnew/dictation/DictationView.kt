/*
 * Catalog view for dictation that adds unit progress, per-unit section scores and a resume
 * callback to CatalogView.
 */
package com.belvatia.activity.ui.indexnew.dictation

import com.belvatia.activity.data.model.HomeBookCatalogBean
import com.belvatia.activity.ui.indexnew.base.CatalogView

interface DictationView : CatalogView<HomeBookCatalogBean, HomeDictationAdapter.DictationItem> {
    fun showUnitProgress(progress : Int)
    fun showSectionScore(unitId: Int, score : Int)
    fun onResume()
}
