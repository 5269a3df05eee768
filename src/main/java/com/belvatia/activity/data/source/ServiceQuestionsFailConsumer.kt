/*
 * Error consumer that drops the Throwable's details and reports a question-loading failure to the
 * optional callback.
 */
package com.belvatia.activity.data.source

import io.reactivex.functions.Consumer

class ServiceQuestionsFailConsumer(private val callback: DataSource.ServiceQuestionsCallback?): Consumer<Throwable> {
    override fun accept(it: Throwable) {
        callback?.onServiceQuestionFail()
    }
}
