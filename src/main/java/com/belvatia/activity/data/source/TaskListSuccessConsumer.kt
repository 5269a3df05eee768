/*
 * Success consumer that gives the optional callback the non-null task data as loaded. A null data
 * field becomes a failure carrying ApiException(10000), matching the error path.
 */
package com.belvatia.activity.data.source

import com.belvatia.activity.data.model.TaskBean
import com.belvatia.activity.http.ApiException

import io.reactivex.functions.Consumer

class TaskListSuccessConsumer(private val callback: DataSource.TaskListCallback?): Consumer<TaskBean> {
    override fun accept(it: TaskBean) {
        if (it.data != null) {
            callback?.onTaskListLoaded(it.data!!)
        } else {
            callback?.onTaskListFail(ApiException(10000))
        }
    }
}
