/*
 * Loads the words for params and starts a word exercise, then relays the exercise's progress to a
 * ResultView. run launches a coroutine in lifecycleOwner's Main scope, fetches words from
 * WordRepository, tags each word, fills the shared WordChoicePool and wires the new exercise
 * fragment to the ResultView. The RecordView methods pass the fragment's item flags, counter and
 * results back to the same ResultView.
 */
package com.belvatia.activity.ui.word

import androidx.lifecycle.LifecycleOwner
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.http.repository.WordRepository
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.Main
import com.belvatia.activity.ui.base.ModuleCallback
import com.belvatia.activity.ui.base.ModuleInterface
import com.belvatia.activity.ui.base.ModuleResultView
import com.belvatia.activity.ui.base.RecordView
import com.belvatia.activity.ui.base.ResultHost
import com.belvatia.activity.ui.base.ResultView
import com.belvatia.activity.ui.base.Task
import com.belvatia.activity.ui.word.exercise.base.BaseWordExerciseFragment
import kotlinx.coroutines.launch

class WordModule(
    private val lifecycleOwner: LifecycleOwner,
    val callback: ResultView,
    val params: String,
    val flag: Boolean?
) : Task, RecordView, ModuleInterface {

    /** The single-activity course answer page's form: the module reports to a ModuleCallback. */
    constructor(callback: ModuleCallback, params: String) : this(ModuleResultView(callback), params)

    /**
     * The ModuleResultView serves as both lifecycle owner and result view, and flag stays null.
     */
    private constructor(host: ModuleResultView, params: String) : this(host, host, params, null)

    override fun getType(): Int = 3

    /**
     * Any request for data simply starts a new load.
     */
    override fun getData() = run()
    override fun run() {
        lifecycleOwner.Main().launch {
            // The view is notified before the fetch; hideLoading at the end runs whether the fetch
            // succeeded or failed.
            callback.notifyChanged()
            val resource = WordRepository.instance.getWordsWithIds(params)
            if (resource.isSuccess()) {
                resource.value?.let {
                    // With no words, only a toast is shown: no fragment is created and the pool
                    // keeps its previous words.
                    if (isNullOrEmpty(it.data.words)) {
                        callback.showToast("内容正在整理中...")
                    } else {
                        // Words containing a space are tagged type 0 and single words type 1.
                        it.data.words.forEach { word ->
                            word.type = if (word.word.contains(" ")) 0 else 1
                            word.questionType = 3
                            word.recordType = 4
                        }
                        // Replaces the shared pool's contents; WordChoicePool.requestQuestion
                        // fails until this pool is non-empty.
                        WordChoicePool.obtain().setWords(it.data.words)
                        (BaseWordExerciseFragment.newInstance(
                            it.data.words,
                            -1L,
                            false,
                            flag
                        ) as? ResultHost)?.let {
                            // The fragment reports back to this module and the view forwards to
                            // the fragment; if the fragment is not a ResultHost, nothing is wired.
                            it.setListener(this@WordModule)
                            callback.setListener(it)
                        }
                    }
                }
            }
            // A failed fetch shows the exception's message instead of building the exercise.
            resource.exception?.let { callback.showToast(it.msg) }
            callback.hideLoading()
        }
    }

    override fun setFlag(id: Long, flag: Boolean) {
        // The Long id is converted to Int before it reaches the view.
        callback.setItemEnabled(id.toInt(), flag)
    }

    override fun updateCount(count: Int, total: Int) {
        // count is zero-based: count = 0, total = 10 shows "单词（1/10）".
        callback.setToolbarTitle("单词（${count + 1}/$total）")
    }

    override fun showResult(recall: Int, quit: Int, completed: Int, logs: List<QLogBean>) {
        // The arguments are reordered: the view takes quit and completed first and recall third.
        callback.showResult(quit, completed, recall, logs)
    }
}
