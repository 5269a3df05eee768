/*
 * Screen operations a module's host can perform: close the page, show a fragment, set the title,
 * toggle loading, toast, and show a score.
 */
package com.belvatia.activity.ui.main.course.answer.flow

import com.belvatia.activity.ui.base.BaseFragment

interface AnswerView {
    fun finishPage()
    fun showFragment(fragment: BaseFragment)
    fun setToolbarTitle(title: String)
    fun showLoading()
    fun hideLoading()
    fun toast(message: String)
    fun showScore(score: Int, isUseGold: Boolean)
}
