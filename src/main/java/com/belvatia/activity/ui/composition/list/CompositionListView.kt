/*
 * View callbacks the list presenter drives: render a page, finish a load-more, set up search and
 * set the toolbar title.
 */
package com.belvatia.activity.ui.composition.list

import com.belvatia.activity.data.model.CompositionListData
import com.belvatia.activity.ui.base.BaseView

interface CompositionListView : BaseView {

    fun showCompositions(loadMore: Boolean, compositions: CompositionListData)

    fun loadMoreComplete()

    fun setupSearchBar()

    fun setToolbarTitle(title: String)
}
