package com.belvatia.activity.ui.index.character

import com.belvatia.activity.ui.index.base.BaseCatalogView

interface CharacterCatalogView : BaseCatalogView<IndexCommonAdapter.IndexCommonSection, IndexCommonAdapter> {

    /** Redraws the rows after a lesson's mastered count changed; may be called off the UI thread. */
    fun refreshList()
}
