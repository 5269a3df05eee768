/*
 * Delivers a task-coin response: present data goes to onTaskCoinReceived, and absent data becomes
 * onTaskCoinFail with ApiException(10000), matching TaskCoinErrorConsumer's fallback for non-API
 * errors.
 */
package com.belvatia.activity.data.source

import com.belvatia.activity.data.model.TaskCoinBean
import com.belvatia.activity.http.ApiException

import io.reactivex.functions.Consumer

internal class TaskCoinReceiveConsumer<T: DataSource.TaskCoinReceiveCallback>(private val callback: T?): Consumer<TaskCoinBean> {
    override fun accept(bean: TaskCoinBean) {
        if (bean.data != null) {
            callback?.onTaskCoinReceived(bean.data!!)
        } else {
            callback?.onTaskCoinFail(ApiException(10000))
        }
    }
}
