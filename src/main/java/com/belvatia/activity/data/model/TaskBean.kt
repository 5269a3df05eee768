/*
 * Models a Gson-parsed response whose data splits tasks into received and not-received lists. Each
 * task has an integer status, matched against the companion constants.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class TaskBean(
    @SerializedName("data")
    var data: Data?
) :BaseBean(){

    /**
     * Either list stays null when its key is absent from the JSON.
     */
    data class Data(
        @SerializedName("received_task")
        var receivedTasks: List<Task>? = null,
        @SerializedName("not_received_task")
        var unReceivedTasks: List<Task>? = null
    )



    /**
     * Only id and extraTips are nullable here.
     */
    data class Task(
        @SerializedName("task_id")
        var id: Int?,
        var task: String,
        @SerializedName("task_name")
        var taskName: String,
        var description: String,
        @SerializedName("extra_tips")
        val extraTips:String?,
        var status: Int,
        var image: String
    )

    /**
     * Possible values of Task.status.
     */
    companion object {
        const val TYPE_UNFINISHED = 0 // 未完成
        const val TYPE_FINISHED = 1 // 已完成
        const val TYPE_RECEIVED = 2  //已领取
    }

}
