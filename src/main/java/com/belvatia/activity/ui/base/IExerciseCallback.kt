/*
 * Receives exercise events: each answer's result by id, title position updates, and the final
 * score with optional logs.
 */
package com.belvatia.activity.ui.base

import com.belvatia.activity.data.model.QLogBean

interface IExerciseCallback {

    fun singleCallback(id: Int, right: Boolean)

    fun setTitle(currentPosition: Int, amount: Int)

    fun onCompleted(score: Int, total: Int, rightCount: Int, qLogList: MutableList<QLogBean>?)
}
