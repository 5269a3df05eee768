/*
 * Adds reporting of a finished click set, with correctness and entries.
 */
package com.belvatia.activity.ui.questions.clickset

import com.belvatia.activity.ui.questions.base.QuestionPresenter

interface ClickSetPresenter : QuestionPresenter {

    fun onClickSetCompleted(isCorrect: Boolean, list: List<String>)
}
