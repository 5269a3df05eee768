/*
 * Reports task-list failure to the optional callback. The Throwable is passed on when it is an
 * ApiException; any other error becomes ApiException(10000).
 */
package com.belvatia.activity.data.source

import com.belvatia.activity.http.ApiException

import io.reactivex.functions.Consumer

class TaskListFailConsumer(private val callback: DataSource.TaskListCallback?): Consumer<Throwable> {
    override fun accept(it: Throwable) {
        val exception = if (it is ApiException) it else null
        callback?.onTaskListFail(exception ?: ApiException(10000))
    }
}
