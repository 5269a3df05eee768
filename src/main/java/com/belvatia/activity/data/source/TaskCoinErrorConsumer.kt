/*
 * Reports a task-coin stream error through onTaskCoinFail. An ApiException is forwarded as is and
 * any other Throwable becomes ApiException(10000), so the callback only receives ApiException.
 */
package com.belvatia.activity.data.source

import com.belvatia.activity.http.ApiException

import io.reactivex.functions.Consumer

internal class TaskCoinErrorConsumer<T: DataSource.TaskCoinReceiveCallback>(private val callback: T?): Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        val error = (throwable as? ApiException)
        callback?.onTaskCoinFail(error ?: ApiException(10000))
    }
}
