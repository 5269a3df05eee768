/*
 * Response type wrapping a nullable TaskCoinData payload under BaseBean.
 */
package com.belvatia.activity.data.model

data class TaskCoinBean(
    var data: TaskCoinData?
) : BaseBean()
