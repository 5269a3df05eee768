/*
 * Rendering callbacks the PK presenter drives: user identity, grade label and picker, book list,
 * and the task row with its win streak or completed state.
 */
package com.belvatia.activity.ui.pk

import com.belvatia.activity.data.model.PkHomeBean
import com.belvatia.activity.ui.base.BaseView

interface PkView : BaseView {
    fun setAvatar(avatar: String?)
    fun setVipIcon(vipIcon: String?)
    fun setName(name: String?)
    /**
     * Each entry is one task's status; the presenter writes 2 once that task's reward is received.
     */
    fun showTasks(tasks: List<Int?>, winStreak: Int)
    fun showSelectedGrade(grade: String)
    fun showTasksCompleted()
    fun showGradeName(gradeName : String)
    fun showBooks(books: List<PkHomeBean.PkBook>)
}
