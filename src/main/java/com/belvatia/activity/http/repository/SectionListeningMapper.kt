/*
 * Converts a ListeningQuestionBean into a NewQuestionListBean for the section path and keeps the
 * response status.
 */
package com.belvatia.activity.http.repository

import com.belvatia.activity.data.model.ListeningQuestionBean
import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.utils.QuestionMapper
import io.reactivex.functions.Function

internal object SectionListeningMapper : Function<ListeningQuestionBean, NewQuestionListBean> {

    override fun apply(it: ListeningQuestionBean): NewQuestionListBean {
        val list = arrayListOf<NewQuestionListBean.Question>()
        // A null data gives an empty list, and items that QuestionMapper maps to null are skipped.
        it.data?.forEach { item ->
            QuestionMapper.toQuestionWithStemAudio(item)?.let {
                it.questionType = 4
                // recordType 3 marks section questions; SubjectListeningMapper sets 2.
                it.recordType = 3
                list.add(it)
            }
        }
        return NewQuestionListBean(NewQuestionListBean.Data(list)).also { target ->
            target.status = it.status
        }
    }
}
