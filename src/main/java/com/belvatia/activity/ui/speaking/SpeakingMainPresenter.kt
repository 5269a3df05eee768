/*
 * Keeps the chosen edition, grade and term as display strings and drives the speaking book screen.
 * start seeds them from stored preferences, and requestBook fetches the book through Repository
 * with this object as callback. The load callbacks then push the data or an error state to the
 * view, and a successful switch-book result rewrites, saves and broadcasts the three values before
 * reloading.
 */
package com.belvatia.activity.ui.speaking

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.belvatia.activity.data.db.AccountUtils
import com.belvatia.activity.data.model.ListenSpeakClass
import com.belvatia.activity.data.model.ListenSpeakData
import com.belvatia.activity.data.source.DataSource
import com.belvatia.activity.data.source.Repository
import com.belvatia.activity.ui.switchbook.SwitchBookFragment
import com.belvatia.activity.ui.switchbook.SwitchBookNotifyBean
import com.belvatia.activity.utils.BookEditionUtils
import com.belvatia.activity.utils.GradeUtils
import com.belvatia.activity.utils.NetworkUtils
import com.belvatia.activity.utils.PreferenceStore
import com.belvatia.activity.utils.TermUtils

import org.greenrobot.eventbus.EventBus

class SpeakingMainPresenter(context: Context?, view: SpeakingMainContract.View) :
    SpeakingMainContract.Presenter, DataSource.ListenSpeakBookLoadCallback {

    private val context: Context? = context

    private val view: SpeakingMainContract.View = view

    private var edition: String? = null

    private var grade: String? = null

    private var term: String? = null

    override fun start() {

        context?.let {
            val editionInt = PreferenceStore.getListeningEdition(it)
            var gradeInt = PreferenceStore.getListeningGrade(it)
            val termInt = PreferenceStore.getListeningTerm(it)
            // A stored -1 falls back to the account's grade, or to 1 when there is no account, and
            // a resulting 7 is then replaced by 1. For example, no stored grade and an account
            // grade of 7 ends up as grade 1.
            if (gradeInt == -1) {
                gradeInt = AccountUtils.instance.getAccount()?.gradeInt ?: 1
            }
            if (gradeInt == 7) {
                gradeInt = 1
            }
            edition =
                BookEditionUtils.getEnglishEditionString(editionInt)
            grade = GradeUtils.getGradeName(gradeInt)
            term = TermUtils.getTermShortName(termInt)
        }
    }

    /**
     * 请求网络数据
     * 1. onFirstAppear调用
     * 2. fragment回调
     */
    override fun requestBook() {
        context?.let {
            // Without a network the view shows its offline state and no request is made.
            if (!NetworkUtils.isNetworkAvailable(it)) {
                view.showNetworkUnavailable()
                return
            }
            val disposable =
                Repository.instance
                    .getListenSpeakBook("listening", "$grade$term", edition!!, this)
            // 请求已发出: 显示加载状态并登记以便取消
            if (disposable != null) {
                view.showContentLoading()
                view.addDisposable(disposable)
            }
        }
    }

    override fun onClickClass(clazz: ListenSpeakClass?) {
        // A null item, or any type other than 2, fails this test and is ignored.
        if (clazz?.itemType == 2) {
            view.goExercise(edition!!, grade!!, clazz.unit!!, clazz.clazz!!)
        }
    }

    override fun onClickSwitch() {
        val fragment =
            SwitchBookFragment.newInstance(3, GradeUtils.getGradeFromName(grade),
                2)
        view.goSwitch(fragment)
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        // 111 is the request code the fragment passes to startForResult; other codes and non-OK
        // results are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 111) {
            data?.let {
                // Missing keys default to 1. These int locals shadow the string fields, which are
                // set from them below.
                val grade = it.getInt("grade", 1)
                val edition = it.getInt("edition", 1)
                val term = it.getInt("term", 1)
                this.grade = GradeUtils.getGradeName(grade)
                this.edition =
                    BookEditionUtils.getEnglishEditionString(edition)
                this.term = TermUtils.getTermShortName(term)
                context?.apply {
                    PreferenceStore.setListeningGrade(this, grade)
                    PreferenceStore.setListeningEdition(this, edition)
                    PreferenceStore.setListeningTerm(this, term)
                    // Settings are saved and announced only when a context is present, but the
                    // reload below runs either way.
                    EventBus.getDefault().post(SwitchBookNotifyBean(true))
                }
                requestBook()
            }
        }
    }

    override fun onListenSpeakBookLoaded(
        data: ListenSpeakData,
        classes: List<ListenSpeakClass>
    ) {
        view.onBookLoaded(data, classes.toMutableList())
        view.showContent()
    }

    override fun onListenSpeakBookFail() {
        view.showError()
    }

}
