/*
 * Display callbacks the presenter calls on the word-choice screen. These cover the choice list,
 * the play indicator, the no-audio state, loading, and the collected or uncollected state of a
 * word identified by its id.
 */
package com.belvatia.activity.ui.word.exercise.choice

import com.belvatia.activity.data.model.CourseWordBean
import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.ui.base.BaseView

interface WordChoiceView : BaseView {

    fun showPlayLoading()

    fun showChoices(question: CourseWordBean.Question, choices: NewQuestionListBean.Question)

    fun showCollected(id: Long?)

    fun showUncollected(id: Long?)

    fun showActionLabel(label: String)

    fun hidePlayIndicator()

    fun showNoAudio()

    fun onCollectSuccess()
}
