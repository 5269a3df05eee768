/*
 * Declares the calls between the listen screen and its controller, typed to ListenItem rows and
 * HomeListenAdapter; no implementation is part of this interface.
 */
package com.belvatia.activity.ui.indexnew.listen

import com.belvatia.activity.ui.indexnew.base.IndexBaseView

interface HomeListenPresenter2 : IndexBaseView<HomeListenAdapter.ListenItem, HomeListenAdapter> {
    fun showEmptyState()
    fun scrollToUnit(position: Int)
    fun showTitle(title: String)

    fun onSectionSelected(position: Int)
    fun onUnitSelected(position: Int)
    fun onPageChanged(position: Int)
}
