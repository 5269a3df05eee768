/*
 * Fixes the catalogue presenter to IndexCommonUnitBean.Data catalogues and IndexCommonSection
 * rows.
 */
package com.belvatia.activity.ui.index.character

import com.belvatia.activity.data.model.IndexCommonUnitBean
import com.belvatia.activity.ui.index.base.BaseCatalogPresenter

interface CharacterCatalogPresenter : BaseCatalogPresenter<IndexCommonUnitBean.Data, IndexCommonAdapter.IndexCommonSection>
