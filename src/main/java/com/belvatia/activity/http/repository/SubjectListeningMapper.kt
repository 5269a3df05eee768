/*
 * Converts a ListeningQuestionBean into a NewQuestionListBean for the subject path and keeps the
 * response status.
 */
package com.belvatia.activity.http.repository

import com.belvatia.activity.data.model.ListeningQuestionBean
import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.utils.QuestionMapper
import io.reactivex.functions.Function

internal object SubjectListeningMapper : Function<ListeningQuestionBean, NewQuestionListBean> {

    override fun apply(it: ListeningQuestionBean): NewQuestionListBean {
        val list = arrayListOf<NewQuestionListBean.Question>()
        // A null data gives an empty list, and items that QuestionMapper maps to null are skipped.
        it.data?.forEach { item ->
            QuestionMapper.toQuestionWithStemAudio(item)?.let {
                it.questionType = 4
                // recordType 2 marks subject questions; SectionListeningMapper sets 3.
                it.recordType = 2
                list.add(it)
            }
        }
        return NewQuestionListBean(NewQuestionListBean.Data(list)).also { target ->
            target.status = it.status
        }
    }
}
