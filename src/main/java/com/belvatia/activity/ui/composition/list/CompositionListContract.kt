/*
 * Pairs the composition list's view and presenter: the presenter loads pages or runs a search, and
 * the view shows a search bar or title and takes each page.
 */
package com.belvatia.activity.ui.composition.list

import com.belvatia.activity.data.model.Item
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView

interface CompositionListContract {

    interface View : BaseView {
        fun setupSearchBar()
        fun setTitle(title: String)
        /**
         * With loadMore false the page replaces the list; with true it is appended.
         */
        fun onCompositionsLoaded(loadMore: Boolean,compositions: List<Item>)
        fun loadMoreComplete()
    }

    interface Presenter : BasePresenter {
        fun requestCompositions(loadMore: Boolean)
        fun search(key: String)
    }

}
