/*
 * Tells the optional callback the task post succeeded for any BaseBean received, without
 * inspecting its status or contents.
 */
package com.belvatia.activity.data.source

import com.belvatia.activity.data.model.BaseBean

import io.reactivex.functions.Consumer

class TaskCoinPostSuccessConsumer(private val callback: DataSource.TaskCompletePostCallback?): Consumer<BaseBean> {
    override fun accept(it: BaseBean) {
        callback?.onTaskPosted()
    }
}
