/*
 * Receives speaking progress for each question, then the final score, count and an int-to-int
 * record map.
 */
package com.belvatia.activity.ui.base

interface ISpeakingCallback {

    fun onNewQuestion(index:Int, size:Int)

    fun showResult(score: Int, count: Int, recordMap: Map<Int, Int>)
}
