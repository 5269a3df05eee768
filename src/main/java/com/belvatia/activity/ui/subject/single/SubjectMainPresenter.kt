/*
 * start fills grade, edition and term from PreferenceStore, keyed by the subject number as a
 * string, and falls back to the account when nothing is saved. requestSubjectData sends those
 * three fields, so it needs start to have run first; otherwise each is still 1. onFragmentResult
 * overwrites the fields with the switch page's pick, saves them for the subject and reloads.
 */
package com.belvatia.activity.ui.subject.single

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.belvatia.activity.data.db.AccountUtils
import com.belvatia.activity.http.ApiService
import com.belvatia.activity.http.XXBRetrofit
import com.belvatia.activity.ui.subject.SubjectMainContract
import com.belvatia.activity.ui.switchbook.SwitchBookFragment
import com.belvatia.activity.utils.BookEditionUtils
import com.belvatia.activity.utils.PreferenceStore
import com.belvatia.activity.utils.SubjectUtils
import com.belvatia.activity.utils.applyUISchedulers
import com.belvatia.activity.utils.filterResponse

/**
 * The single-activity subject page's presenter: the video and exercise catalogs of the subject's
 * saved book (else the account's grade and edition); a book picked on the switch page is saved for
 * the subject and loaded.
 */
class SubjectMainPresenter(private val context: Context?, private val view: SubjectMainContract.View) :
    SubjectMainContract.Presenter {

    /**
     * Read once when the presenter is built; if the view is not a Fragment or the argument is
     * absent, the subject is 1.
     */
    private val subject = (view as? Fragment)?.arguments?.getInt("subject", 1) ?: 1
    private var grade = 1
    private var edition = 1
    private var term = 1

    override fun start() {
        val context = context ?: return
        val account = AccountUtils.instance.getAccount()
        // -1 means nothing was saved, so the account's gradeInt is used, and 1 when there is no
        // account or grade.
        grade = PreferenceStore.getSubjectGrade(context, subject.toString()).takeIf { it != -1 } ?: account?.gradeInt ?: 1
        // Subject 2 uses the math edition, 3 the English one, and anything else the Chinese one,
        // each derived from the account's version field.
        edition = PreferenceStore.getSubjectEdition(context, subject.toString()).takeIf { it != -1 } ?: when (subject) {
            2 -> BookEditionUtils.getMathEditionInt(account?.mathVersion)
            3 -> BookEditionUtils.getEnglishEditionInt(account?.englishVersion)
            else -> BookEditionUtils.getChineseEditionInt(account?.chineseVersion)
        }
        // The term has no fallback; whatever PreferenceStore returns is used.
        term = PreferenceStore.getSubjectTerm(context, subject.toString())
        view.setTitle(SubjectUtils.getSubjectString(subject) ?: "")
    }

    override fun requestSubjectData() {
        view.showContentLoading()
        // If create returns null the chain is skipped and the loading state stays on screen.
        XXBRetrofit.getInstance().create(ApiService::class.java)
            ?.run { getSubjectCatalog(grade, subject, edition, term) }
            ?.filterResponse()
            ?.applyUISchedulers()
            ?.subscribe({
                val categories = it.data.categories
                // A null or empty category list shows the empty state and leaves the tabs as they
                // were.
                if (categories.isNullOrEmpty()) {
                    view.showEmpty()
                    return@subscribe
                }
                // Without a video catalog only the exercises show, with no tabs.
                if (it.data.hasVideo) view.showTab() else view.hideTab()
                view.onCatalogLoaded(categories.toMutableList())
                view.showContent()
            }, { view.showError() })
            ?.let { view.addDisposable(it) }
    }

    override fun onClickSwitch() {
        // The switch page opens with the current subject and grade and 1 as its type.
        view.goSwitch(SwitchBookFragment.newInstance(subject, grade, 1))
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        // Only request code 111 with RESULT_OK and a non-null bundle is handled; anything else
        // changes nothing.
        if (requestCode != 111 || resultCode != Activity.RESULT_OK || data == null) return
        // A missing key keeps the current value, so a partial bundle changes only the fields it
        // carries.
        grade = data.getInt("grade", grade)
        edition = data.getInt("edition", edition)
        term = data.getInt("term", term)
        // Without a context the pick is not saved but is still loaded, so it is lost when start
        // reads the preferences again.
        context?.let {
            PreferenceStore.setSubjectGrade(it, subject.toString(), grade)
            PreferenceStore.setSubjectEdition(it, subject.toString(), edition)
            PreferenceStore.setSubjectTerm(it, subject.toString(), term)
        }
        requestSubjectData()
    }
}
