/*
 * Builds the concrete item for each kind of question and returns it typed as QuestionItem, so
 * callers depend only on that interface. Each method passes its arguments straight to one
 * constructor, and this object fixes the mapping: createChoiceItem builds BigAnswerItem,
 * createFillItem builds SortAnswerItem, and createInputItem builds ChoiceItem.
 */
package com.belvatia.activity.widget.question

import android.view.View
import android.view.ViewGroup

import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.widget.CompletionView

object QuestionItemFactory {

    fun createChoiceItem(parent: ViewGroup, data: NewQuestionListBean.Question, answerStatus: Int, listener: View.OnClickListener?, autoStart: Boolean?): QuestionItem {
        return BigAnswerItem(parent, data, answerStatus, listener, autoStart)
    }

    fun createFillItem(parent: ViewGroup, data: NewQuestionListBean.Question, answerStatus: Int, listener: View.OnClickListener?, autoStart: Boolean?): QuestionItem {
        // SortAnswerItem gets an empty string as its fourth argument, because this entry point
        // takes no user answer.
        return SortAnswerItem(parent, data, answerStatus, "", listener, autoStart)
    }

    fun createLinkLineItem(parent: ViewGroup, data: NewQuestionListBean.Question, answerStatus: Int, listener: View.OnClickListener?, autoStart: Boolean?): QuestionItem {
        return LinkLineItem(parent, data, answerStatus, listener, autoStart)
    }

    fun createCompletionItem(parent: ViewGroup, data: NewQuestionListBean.Question, answerStatus: Int, userAnswer: List<CompletionView.CompletionBean>?, listener: View.OnClickListener?, autoStart: Boolean?): QuestionItem {
        return CompletionAnswerItem(parent, data, answerStatus, userAnswer, listener, autoStart)
    }

    fun createInputItem(parent: ViewGroup, data: NewQuestionListBean.Question, answerStatus: Int, userAnswer: String, listener: View.OnClickListener?, autoStart: Boolean?): QuestionItem {
        // The caller's answer string is passed to ChoiceItem unchanged.
        return ChoiceItem(parent, data, answerStatus, userAnswer, listener, autoStart)
    }
}
