/*
 * Receives arithmetic drill events: each correct-answer count, and the final scores at time-out.
 */
package com.belvatia.activity.ui.base

interface IArithmeticCallback {

    fun onTimeOut(starCount: Int, threeStarCount: Int, answeredNum: Int, rightNum: Int)

    fun onAnswerCorrect(rightNum: Int)
}
