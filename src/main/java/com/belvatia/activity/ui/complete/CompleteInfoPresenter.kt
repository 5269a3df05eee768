/*
 * Lets the child's grade and textbook editions be chosen and then sent. start picks the profile
 * layout or the completion layout from "from". The four rows are handed to InfoModule, whose
 * changes make the view re-check the submit button. submit writes the choices into the stored
 * account and then uploads the user info.
 */
package com.belvatia.activity.ui.complete

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.belvatia.activity.data.db.AccountUtils
import com.belvatia.activity.http.repository.UserRepository
import com.belvatia.activity.utils.GradeUtils
import com.belvatia.activity.widget.InformationItemView

/**
 * Completing the child's grade and textbook editions (after login, or from the profile): the rows
 * pick through InfoModule, submit saves them on the account and reports them to the server.
 */
class CompleteInfoPresenter(private val context: Context?, private val view: CompleteInfoContract.View) :
    CompleteInfoContract.Presenter {

    /**
     * Read once; submit edits and saves this same object.
     */
    private val account = AccountUtils.instance.getAccount()

    override fun start() {
        // With no arguments, from is null and the completion layout is used.
        val from = (view as? Fragment)?.arguments?.getInt("from", CompleteInfoFragment.FROM_LOGIN)
        if (from == CompleteInfoFragment.FROM_INFO) view.initViewForInfo() else view.initViewForComplete()
    }

    override fun bindGradeEditions(grade: InformationItemView, chinese: InformationItemView,
                                   math: InformationItemView, english: InformationItemView) {
        InfoModule(context, account, false).apply { onChange = { view.applySubmitStatus() } }.of(grade, chinese, math, english)
        // Run once right away so the button is correct before any row changes.
        view.applySubmitStatus()
    }

    override fun submit(grade: String, chinese: String, math: String, english: String) {
        // With no account nothing is saved locally, but the upload still runs.
        account?.let {
            it.gradeStr = grade
            it.gradeInt = GradeUtils.getGradeFromName(grade)
            it.chineseVersion = chinese
            it.mathVersion = math
            it.englishVersion = english
            AccountUtils.instance.saveAccount(it)
        }
        view.showLoading()
        // The view must be a LifecycleOwner or the cast throws. Success goes home; failure toasts
        // the error's msg.
        UserRepository.getInstance().uploadUserInfo(view as LifecycleOwner, {
            view.hideLoading()
            view.goHome()
        }, {
            view.hideLoading()
            view.toast(it.msg)
        })
    }
}
