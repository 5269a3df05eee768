/*
 * Display operations the presenter drives: both players' profiles, the current question, the
 * countdown, per-question result marks, hint card state and the final record.
 */
package com.belvatia.activity.ui.pk.stage.answer

import com.belvatia.activity.data.model.PkQuestion
import com.belvatia.activity.ui.base.BaseView

interface PkAnswerView: BaseView {
    fun setSelfPortrait(portrait: String)
    fun setSelfNickname(nickname: String)
    fun setSelfGrade(grade: String)
    fun setOpponentNickname(nickname: String)
    fun setOpponentLocation(location: String)
    fun setOpponentPortrait(portrait: String)
    fun showQuestion(question: PkQuestion)
    fun showAnswerFeedback()
    /**
     * The presenter passes lists that keep growing as answers arrive, and calls addRobotResult
     * after each robot entry.
     */
    fun showAnswerResults(correctResults: MutableList<Int>)
    fun showRobotResults(correctResults: MutableList<Int>)
    fun addRobotResult()
    fun updateCountdown(seconds: Int)
    /**
     * The presenter passes the user's correct count, then wrong count, then the robot's correct
     * count; selfTime is in seconds, and result is -1 when the upload failed.
     */
    fun showRecordResult(self: Int, other: Int, otherCorrect: Int, selfTime: Int, otherTime: Int, result: Int)
    fun showRobotAnswer(answer: String?, correct: Boolean)
    fun showTimeUp()
    fun showHintCardDialog(remain: Int)
    fun showNoHintCardTip()
    fun updateHintCardCount(count: Int)
    fun onHintCardUsed()
}
