/*
 * Holds a task's coin count, type, finished and received flags and scholarship text.
 */
package com.belvatia.activity.data.model

data class TaskData(
    var coins:Int,
    var task: TaskType,
    var hasReceived:Boolean,
    var hasFinished:Boolean,
    var scholarship: String
)
