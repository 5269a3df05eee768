package com.belvatia.activity.ui.wrongnote.single

import com.belvatia.activity.data.model.WrongDictation
import com.belvatia.activity.data.model.WrongListen
import com.belvatia.activity.data.model.WrongSubject
import com.belvatia.activity.data.model.WrongWord
import com.belvatia.activity.ui.base.BaseView

interface WrongNoteSingleView : BaseView {

    fun showCorrectButton()

    fun showEmptyMessage(empty: String)

    fun endLoadMore()

    /**
     * There is one show method per record type, all with the same shape: a refresh replaces the
     * rows, isLastPage ends the paging, canDelete allows removing a row (the favourites).
     */
    fun showExerciseQuestions(isRefresh: Boolean, questions: MutableList<WrongSubject>, isLastPage: Boolean, canDelete: Boolean)

    fun showListenQuestions(isRefresh: Boolean, questions: MutableList<WrongListen>, isLastPage: Boolean, canDelete: Boolean)

    fun showWordQuestions(isRefresh: Boolean, questions: MutableList<WrongWord>, isLastPage: Boolean, canDelete: Boolean)

    fun showDictationQuestions(isRefresh: Boolean, questions: MutableList<WrongDictation>, isLastPage: Boolean, canDelete: Boolean)

    fun removeItem(position: Int)

}
