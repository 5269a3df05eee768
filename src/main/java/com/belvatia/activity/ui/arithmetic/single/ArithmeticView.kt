/*
 * Display side of the arithmetic drill. The presenter pushes questions, feedback, streaks, stars
 * and results here, and reads back the timer and question widgets to judge input and check the
 * remaining time.
 */
package com.belvatia.activity.ui.arithmetic.single

import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.data.model.SectionBean.TopicBean
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.widget.ArithmeticQuestion
import com.belvatia.activity.widget.TimerProgress

interface ArithmeticView: BaseView {

    fun setTimeLimit(timeLimit: Int)

    fun getTimerProgress(): TimerProgress

    fun getQuestionView(): ArithmeticQuestion

    fun showQuestion(topicBean: TopicBean)

    fun showQuestionType(type: Int)

    fun appendInput(key: String)

    fun showWrongAnswer()

    fun showCorrectCount(count: Int)

    fun showCompletion()

    fun showStreak(streak: Int)

    fun showStarReward(howMany: Int)

    fun showCorrectFeedback()

    /**
     * Receives the presenter's counts, its answer logs and the judged topics in the order they
     * were answered.
     */
    fun showResult(answeredCount: Int, correctCount: Int, threeStarThreshold: Int, logs: List<QLogBean>?, topics: List<TopicBean>?)
}
