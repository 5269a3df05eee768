/*
 * Passes only data.list of the mapped bean to the callback, so the status copied by the mapper is
 * dropped.
 */
package com.belvatia.activity.http.repository

import com.belvatia.activity.data.model.NewQuestionListBean
import io.reactivex.functions.Consumer

internal class SubjectListConsumer(private val callback: (List<NewQuestionListBean.Question>) -> Unit): Consumer<NewQuestionListBean> {

    override fun accept(bean: NewQuestionListBean) {
        callback(bean.data.list)
    }
}
