/*
 * Holds the current book selection and loads matching books for the switch screen. start copies
 * grade, volume, type and subject from the launch Intent and asks the view for tabs and the list.
 * After that, loadBooks or a tab change fetches through CommonRepository. The fetch callbacks read
 * grade when they run, so grade decides which empty message appears. A clicked book becomes a
 * result Intent.
 */
package com.belvatia.activity.ui.switchbook

import android.content.Context
import android.content.Intent
import com.belvatia.activity.data.model.SwitchBookData
import com.belvatia.activity.http.exception.ApiException
import com.belvatia.activity.http.repository.CommonRepository
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.utils.NetworkUtils

class SwitchBookPresenterImpl(private val context: Context?, private val view: SwitchBookView): SwitchBookPresenter {

    /**
     * Each field defaults to 1 when the Intent lacks the extra or the view is not a
     * SwitchBookActivity.
     */
    private var grade: Int = 1
    private var volume: Int = 1
    private var type: Int = 1
    private var subject: Int = 1

    override fun loadBooks() {
        fetchBooks(true)
    }

    override fun start() {
        val activity = view as? SwitchBookActivity
        if (activity != null) {
            grade = activity.intent?.getIntExtra("grade", 1) ?: 1
            volume = activity.intent?.getIntExtra("volume", 1) ?: 1
            type = activity.intent?.getIntExtra("type", 1) ?: 1
            subject = activity.intent?.getIntExtra("subject", 1) ?: 1
        }
        // The subject tab is offered only for type 12, which is also the only type whose fetch
        // uses the subject field.
        view.showTabs(if (type == 12) subject else null, grade, volume)
        view.setupRecyclerView()
    }

    override fun onTabChanged(subject: Int, grade: Int, volume: Int) {
        // For other types the subject from the tab is ignored, so the launch value stays.
        if (type == 12) {
            this.subject = subject
        }
        this.grade = grade
        this.volume = volume
        fetchBooks(false)
    }

    override fun onBookClicked(data: SwitchBookData?) {
        // A click on a missing item does nothing. Otherwise the book's grade, edition, term and id
        // go back to the caller.
        data ?: return
        val intent = Intent()
        intent.putExtra("grade", data.grade)
        intent.putExtra("edition", data.edition)
        intent.putExtra("term", data.term)
        intent.putExtra("id", data.id)
        view.returnResult(intent)
    }

    /**
     * showErrorView is true for loadBooks and false for tab changes, so only an initial or retried
     * load calls showError.
     */
    private fun fetchBooks(showErrorView: Boolean) {
        // With a null context the network check is skipped.
        if (context != null && !NetworkUtils.isNetworkAvailable(context)) {
            view.showNetworkUnavailable()
            return
        }
        val onSuccess: (List<SwitchBookData>?) -> Unit = { list ->
            if (isNullOrEmpty(list)) {
                // Grade 7 gets the preschool message
                if (grade == 7) {
                    view.showEmptyUnifiedBooks()
                } else {
                    view.showEmptyGradeBooks()
                }
            } else {
                view.showBooks(list)
                view.showContent()
            }
        }
        val onError: (ApiException) -> Unit = { e ->
            when (e.code) {
                // Code 20001 is handled like an empty book list
                20001 -> {
                    if (grade == 7) {
                        view.showEmptyUnifiedBooks()
                    } else {
                        view.showEmptyGradeBooks()
                    }
                }

                else -> {
                    if (showErrorView) {
                        view.showError()
                    }
                }
            }
        }
        view.showContentLoading()
        // Each type maps to a fixed pair of leading arguments. For example, type 4 sends 3 and 4,
        // and type 10 sends 1 and 10. Type 12 sends the current subject in place of a fixed first
        // value.
        when (type) {
            1 -> CommonRepository.getInstance().loadBooks(view as SwitchBookActivity, 1, 1, grade, volume, onSuccess, onError)
            2 -> CommonRepository.getInstance().loadBooks(view as SwitchBookActivity, 2, 2, grade, volume, onSuccess, onError)
            3 -> CommonRepository.getInstance().loadBooks(view as SwitchBookActivity, 3, 3, grade, volume, onSuccess, onError)
            4 -> CommonRepository.getInstance().loadBooks(view as SwitchBookActivity, 3, 4, grade, volume, onSuccess, onError)
            5 -> CommonRepository.getInstance().loadBooks(view as SwitchBookActivity, 3, 5, grade, volume, onSuccess, onError)
            10 -> CommonRepository.getInstance().loadBooks(view as SwitchBookActivity, 1, 10, grade, volume, onSuccess, onError)
            12 -> CommonRepository.getInstance().loadBooks(view as SwitchBookActivity, subject, 12, grade, volume, onSuccess, onError)
        }
    }
}
