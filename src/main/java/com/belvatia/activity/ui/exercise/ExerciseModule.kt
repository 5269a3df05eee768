/*
 * Loads a question set by the ids in params and shows it as an ExerciseFragment. run fetches on
 * the lifecycle owner's main scope and stamps each question. It then wires the fragment both ways:
 * the fragment reports to this module as its ProgressView, and the ResultView receives the
 * fragment through setListener. Progress, results and enable changes are forwarded to the
 * ResultView. The public secondary constructor wraps a ModuleCallback in one ModuleResultView.
 */
package com.belvatia.activity.ui.exercise

import androidx.lifecycle.LifecycleOwner

import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.Main
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.http.repository.CourseRepository
import com.belvatia.activity.ui.base.ModuleCallback
import com.belvatia.activity.ui.base.ModuleInterface
import com.belvatia.activity.ui.base.ModuleResultView
import com.belvatia.activity.ui.base.ModuleContent
import com.belvatia.activity.ui.base.ProgressView
import com.belvatia.activity.ui.base.ResultView
import com.belvatia.activity.ui.base.Task

import kotlinx.coroutines.launch

class ExerciseModule(private val lifecycleOwner: LifecycleOwner,
                     val callback: ResultView,
                     val params: String,
                     private val lastPage: Boolean?,
                     private val scratch: Boolean): ProgressView, Task, ModuleInterface {

    /** The single-activity course answer page's form: the module reports to a ModuleCallback. */
    constructor(callback: ModuleCallback, params: String) : this(ModuleResultView(callback), params)

    /**
     * The same ModuleResultView is passed as both lifecycle owner and result view. lastPage null
     * later becomes true in newInstance, and scratch is false.
     */
    private constructor(host: ModuleResultView, params: String) : this(host, host, params, null, false)

    /**
     * The same 6 is stamped on every loaded question's questionType in run.
     */
    override fun getType(): Int = 6

    /**
     * Fetching data and running are the same call, so each getData issues a new request.
     */
    override fun getData() = run()

    /**
     * Set only when a load returns a non-empty list. A later successful run replaces it.
     */
    private var presenter: ModuleContent? = null

    override fun run() {
        lifecycleOwner.Main().launch {
            callback.notifyChanged()
            CourseRepository.instance.getQuestionsWithIds(params).apply {
                // A success with a null value does nothing. exception is checked separately, so it
                // shows a toast whatever isSuccess returned.
                if (isSuccess()) {
                    value?.apply {
                        // A null or empty list only shows a toast. No fragment is built, and
                        // presenter keeps its old value.
                        if (data.list.isNullOrEmpty()){
                            callback.showToast("内容正在整理中...")
                        } else {
                            data.list.forEach {
                                it.questionType = 6
                                it.recordType = 4
                            }
                            presenter = ExerciseFragment.newInstance(data.list, null, lastPage, scratch)
                            presenter?.let {
                                it.setListener(this@ExerciseModule)
                                callback.setListener(it)
                            }
                        }

                    }
                }
                exception?.let {
                    callback.showToast(it.msg)
                }
            }
            // Reached on success, empty result and error alike, as long as the repository call
            // returns.
            callback.hideLoading()
        }
    }

    override fun updateProgress(current: Int, count: Int) {
        // current is zero-based: current 0 with count 10 gives the title 练习（1/10）.
        callback.setToolbarTitle(("练习" + "（${current + 1}/${count}）"))
    }

    override fun showResult(rate: Int, count: Int, correctCount: Int, logs: List<QLogBean>?) {
        // The arguments are reordered for ResultView: rate 80, count 10, correct 8 becomes
        // showResult(10, 8, 80, logs).
        callback.showResult(count, correctCount, rate, logs)
    }

    override fun setEnabledAt(pos: Int, enabled: Boolean) {
        callback.setItemEnabled(pos, enabled)
    }
}
