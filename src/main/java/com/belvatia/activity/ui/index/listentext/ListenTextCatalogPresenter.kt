/*
 * Presenter contract for the listen-text catalog, adding the pause and resume hooks that drive
 * playback.
 */
package com.belvatia.activity.ui.index.listentext

import com.belvatia.activity.data.model.ListenTextListBean
import com.belvatia.activity.ui.index.base.BaseCatalogPresenter

interface ListenTextCatalogPresenter : BaseCatalogPresenter<ListenTextListBean.Data, ListenTextCatalogAdapter.ItemEntity> {

    fun onPause()

    fun onResume()
}
