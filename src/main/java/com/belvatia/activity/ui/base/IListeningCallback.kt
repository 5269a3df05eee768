/*
 * Receives listening events: each answer's result by id, each new question's index and total, and
 * then the final score and logs.
 */
package com.belvatia.activity.ui.base

import com.belvatia.activity.data.model.QLogBean

interface IListeningCallback {

    fun onSingleComplete(id:Int, right:Boolean)

    fun onNewQuestion(currentIndex:Int, totalCount:Int)

    fun onAllComplete(score:Int, totalCount:Int, rightCount:Int, logs:List<QLogBean>)
}
