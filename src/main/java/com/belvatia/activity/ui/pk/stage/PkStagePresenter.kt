/*
 * Contract the stage activity uses to drive its presenter: start loads the round, submitAnswer
 * produces the result, and stop releases resources.
 */
package com.belvatia.activity.ui.pk.stage

import com.belvatia.activity.ui.base.Startable

interface PkStagePresenter : Startable {

    fun submitAnswer(correctCount: Int, wrongCount: Int, usedTime: Int,
                            robotCorrectCount: Int, robotWrongCount: Int, robotUsedTime: Int)

    fun stop()

}
