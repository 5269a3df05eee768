/*
 * Keeps the selected listening book as display strings for edition, grade and term, loads it
 * through Repository and passes the results to the view. start must run first, because it fills
 * the three fields from PreferenceStore, and requestBook and onClickClass rely on edition being
 * set. A book-switch result overwrites the fields, saves the new numbers, posts a
 * SwitchBookNotifyBean on EventBus and reloads the book.
 */
package com.belvatia.activity.ui.listening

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

class ListeningMainPresenter(private val context: Context?, private val view: ListeningMainContract.View) : ListeningMainContract.Presenter, DataSource.ListenSpeakBookLoadCallback {

    /**
     * These hold names, not numbers; only onClickSwitch turns grade back into a number, through
     * GradeUtils.getGradeFromName.
     */
    private var edition: String? = null
    private var grade: String? = null
    private var term: String? = null

    override fun start() {
        if (context != null) {
            var edition = PreferenceStore.getListeningEdition(context)
            var grade = PreferenceStore.getListeningGrade(context)
            val term = PreferenceStore.getListeningTerm(context)

            // A stored grade of -1 falls back to the account's gradeInt, or to 1 with no account.
            // For example, -1 with no account gives 1, and a grade of 7 from either source also
            // becomes 1.
            if (grade == -1) {
                val user = AccountUtils.instance.getAccount()
                grade = user?.gradeInt ?: 1
            }
            if (grade == 7) {
                grade = 1
            }
            this.edition = BookEditionUtils.getEnglishEditionString(edition)
            this.grade = GradeUtils.getGradeName(grade)
            this.term = TermUtils.getTermShortName(term)
        }
    }

    override fun requestBook() {
        if (context != null) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                view.showNetworkUnavailable()
            } else {
                // The book key is the grade name followed by the term short name. The loading
                // state appears only when the repository returns a disposable, which is handed to
                // the view through addDisposable.
                val disposable = Repository.instance.getListenSpeakBook("listening", grade + term, edition!!, this)
                if (disposable != null) {
                    view.showContentLoading()
                    view.addDisposable(disposable)
                }
            }
        }
    }

    override fun onListenSpeakBookLoaded(data: ListenSpeakData, classes: List<ListenSpeakClass>) {
        view.onBookLoaded(data, classes)
        view.showContent()
    }

    override fun onListenSpeakBookFail() {
        view.showError()
    }

    override fun onClickClass(clazz: ListenSpeakClass?) {
        // only class items (type 2) open an exercise
        if (clazz != null && clazz.itemType == 2) {
            view.goExercise(edition!!, grade!!, clazz.unit!!, clazz.clazz!!)
        }
    }

    override fun onClickSwitch() {
        val fragment = SwitchBookFragment.newInstance(3, GradeUtils.getGradeFromName(grade), 2)
        view.goSwitch(fragment)
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        // Only a successful result for request 111 with extras is applied, and missing grade,
        // edition or term extras default to 1. Preferences and the event need a context, but the
        // fields change and the book reloads either way.
        if (resultCode == Activity.RESULT_OK && requestCode == 111 && data != null) {
            val grade = data.getInt("grade", 1)
            val edition = data.getInt("edition", 1)
            val term = data.getInt("term", 1)
            this.grade = GradeUtils.getGradeName(grade)
            this.edition = BookEditionUtils.getEnglishEditionString(edition)
            this.term = TermUtils.getTermShortName(term)
            if (context != null) {
                PreferenceStore.setListeningGrade(context, grade)
                PreferenceStore.setListeningEdition(context, edition)
                PreferenceStore.setListeningTerm(context, term)
                EventBus.getDefault().post(SwitchBookNotifyBean(true))
            }
            requestBook()
        }
    }
}
