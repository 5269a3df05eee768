/*
 * Success consumer that gives the optional callback the non-null data as loaded, or reports
 * failure when data is null, so a delivered response can still end as a failure.
 */
package com.belvatia.activity.data.source

import com.belvatia.activity.data.model.ServiceQuestionBean

import io.reactivex.functions.Consumer

class ServiceQuestionsSuccessConsumer(private val callback: DataSource.ServiceQuestionsCallback?): Consumer<ServiceQuestionBean> {
    override fun accept(it: ServiceQuestionBean) {
        if (it.data != null) {
            callback?.onServiceQuestionLoaded(it.data!!)
        } else {
            callback?.onServiceQuestionFail()
        }
    }
}
