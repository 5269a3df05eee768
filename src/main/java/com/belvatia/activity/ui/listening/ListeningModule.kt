/*
 * Loads listening questions for the ids in params from CourseRepository and rewrites each one so
 * it displays as a choice question. It then hands the list to a ListeningSingleFragment. The
 * module and fragment are wired both ways: the fragment reports progress to the module as a
 * PageView, and the ResultView host gets the fragment as its listener. Count updates, enabled
 * state and the final result are passed on to the ResultView. getData and run perform the same
 * load.
 */
package com.belvatia.activity.ui.listening

import androidx.lifecycle.LifecycleOwner
import com.belvatia.activity.Main
import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.http.repository.CourseRepository
import com.belvatia.activity.ui.base.ModuleCallback
import com.belvatia.activity.ui.base.ModuleInterface
import com.belvatia.activity.ui.base.ModuleResultView
import com.belvatia.activity.ui.base.PageListenable
import com.belvatia.activity.ui.base.PageView
import com.belvatia.activity.ui.base.ResultView
import com.belvatia.activity.ui.base.Task
import com.belvatia.activity.ui.listening.single.ListeningSingleFragment
import kotlinx.coroutines.launch

class ListeningModule(
    private val lifecycleOwner: LifecycleOwner,
    val callback: ResultView,
    val params: String,
    val autoPlay: Boolean?
) : Task, PageView, ModuleInterface {

    /** The single-activity course answer page's form: the module reports to a ModuleCallback. */
    constructor(callback: ModuleCallback, params: String) : this(ModuleResultView(callback), params)

    /**
     * The ModuleResultView is passed as both the lifecycle owner and the callback, and autoPlay is
     * left null.
     */
    private constructor(host: ModuleResultView, params: String) : this(host, host, params, null)

    override fun getType(): Int = 4

    override fun getData() = run()

    override fun run() {
        // notifyChanged runs before the fetch, and hideLoading runs after both the success path
        // and the failure path.
        lifecycleOwner.Main().launch {
            callback.notifyChanged()
            val result = CourseRepository.instance.getQuestionsWithIds(params)
            if (result.isSuccess()) {
                val resource = result.value
                if (resource != null) {
                    // The cast assumes the repository returns a NewQuestionListBean; any other
                    // type throws ClassCastException.
                    val bean = resource as NewQuestionListBean
                    // Listening questions are shown as choice questions
                    bean.data.list.forEach {
                        // Copying the listening choices and answer into the choice fields lets the
                        // fragment treat every question as a choice question.
                        it.type = 1
                        it.choiceOptions = it.listeningChoices
                        it.choiceAnswer = it.listeningAnswer
                        it.questionType = 4
                        it.recordType = 4
                    }
                    val fragment = ListeningSingleFragment.newInstance(
                        bean.data.list,
                        2,
                        autoPlay
                    ) as? PageListenable
                    // If the fragment is not a PageListenable, nothing is wired and no progress
                    // reaches this module or the callback.
                    if (fragment != null) {
                        fragment.setListener(this@ListeningModule)
                        callback.setListener(fragment)
                    }
                }
            }
            // The exception is checked separately from isSuccess, so a toast appears whenever one
            // is set.
            result.exception?.let { e ->
                callback.showToast(e.msg)
            }
            callback.hideLoading()
        }
    }

    override fun showResult(index: Int, correct: Int, total: Int, logs: List<QLogBean>) {
        // The argument order changes here: index arrives first but is passed third, after correct
        // and total.
        callback.showResult(correct, total, index, logs)
    }

    override fun updateCount(index: Int, total: Int) {
        // index is zero-based, so index 2 with a total of 5 shows (3/5).
        callback.setToolbarTitle("听力（${index + 1}/${total}）")
    }

    override fun setEnabledAt(index: Int, enabled: Boolean) {
        callback.setItemEnabled(index, enabled)
    }
}
