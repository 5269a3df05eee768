/*
 * Error consumer that drops the Throwable's details and reports to the optional callback that the
 * task post failed.
 */
package com.belvatia.activity.data.source

import io.reactivex.functions.Consumer

class TaskCoinPostFailConsumer(private val callback: DataSource.TaskCompletePostCallback?): Consumer<Throwable> {
    override fun accept(it: Throwable) {
        callback?.onTaskPostFail()
    }
}
