package com.belvatia.activity.ui.wrongnote.single

import com.belvatia.activity.data.model.WrongDictation
import com.belvatia.activity.data.model.WrongListen
import com.belvatia.activity.data.model.WrongSubject
import com.belvatia.activity.data.model.WrongWord
import com.belvatia.activity.ui.base.BaseView

interface WrongNoteSingleView : BaseView {

    fun setTab(tab: Int)

    fun showMessage(message: String)

    /**
     * Used in a pair with hideEmptyView when a list has no items.
     */
    fun showEmptyView()

    fun hideEmptyView()

    /**
     * There is one show method per record type, all with the same shape. canLoadMore tells whether
     * more results may follow.
     */
    fun showSubjects(
        refresh: Boolean,
        subjects: List<WrongSubject>,
        canLoadMore: Boolean,
        isRefresh: Boolean
    )

    fun showListens(
        refresh: Boolean,
        listens: List<WrongListen>,
        canLoadMore: Boolean,
        isRefresh: Boolean
    )

    fun showDictations(
        refresh: Boolean,
        dictations: List<WrongDictation>,
        canLoadMore: Boolean,
        isRefresh: Boolean
    )

    fun showWords(
        refresh: Boolean,
        words: List<WrongWord>,
        canLoadMore: Boolean,
        isRefresh: Boolean
    )

}
