/*
 * Screen actions PkStageActivity carries out for PkStagePresenterImpl: showing the question set
 * with its time limit, reporting a lost connection, and showing the result with correct counts,
 * wrong counts and used times for both the player and the robot opponent.
 */
package com.belvatia.activity.ui.pk.stage

import com.belvatia.activity.data.model.PkHomeBean
import com.belvatia.activity.data.model.PkOpponentInfoBean
import com.belvatia.activity.data.model.PkQuestion
import com.belvatia.activity.ui.base.BaseView

interface PkStageView : BaseView {

    fun showQuestions(limitTime: Int, questions: List<PkQuestion>,
                      opponent: PkOpponentInfoBean.Data, bookId: Int)

    fun showNetworkLost()

    fun showResult(grade: Int, book: PkHomeBean.PkBook, correctCount: Int, wrongCount: Int,
                   opponent: PkOpponentInfoBean.Data, usedTime: Int,
                   robotCorrectCount: Int, robotWrongCount: Int, robotUsedTime: Int)

}
