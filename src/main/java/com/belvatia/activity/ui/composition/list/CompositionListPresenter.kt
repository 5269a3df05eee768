/*
 * Presenter contract: loads pages, runs searches and exposes the composition type.
 */
package com.belvatia.activity.ui.composition.list

import com.belvatia.activity.ui.base.Startable

interface CompositionListPresenter: Startable {
    fun loadCompositions(loadMore: Boolean)
    fun search(keyword: String)
    val type: Int
}
