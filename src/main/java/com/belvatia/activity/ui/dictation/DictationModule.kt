/*
 * Fetches the dictation word list for `params` on the lifecycle owner's coroutine scope. Each word
 * is tagged with fixed question and record types, and the list is handed to a new
 * DictationWrapperFragment. When that fragment is DictationListenable, it reports back to this
 * module as its DictationView, and it is also given to the callback. Those events are then
 * forwarded to the ResultView: progress goes to the toolbar title, played state to item enabling,
 * and answered words to QLogBean results.
 */
package com.belvatia.activity.ui.dictation

import android.graphics.Bitmap
import androidx.lifecycle.LifecycleOwner
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.data.model.DictationListBean
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.http.repository.DictationRepository
import com.belvatia.activity.Main
import com.belvatia.activity.ui.base.DictationListenable
import com.belvatia.activity.ui.base.ModuleCallback
import com.belvatia.activity.ui.base.ModuleInterface
import com.belvatia.activity.ui.base.ModuleResultView
import com.belvatia.activity.ui.base.DictationView
import com.belvatia.activity.ui.base.ResultView
import com.belvatia.activity.ui.base.Task
import com.belvatia.activity.ui.dictation.stage.wrapper.DictationWrapperFragment
import kotlinx.coroutines.launch

class DictationModule(private val lifecycleOwner: LifecycleOwner,
                      val callback: ResultView,
                      val params: String) : Task, DictationView, ModuleInterface {

    /** The single-activity course answer page's form: the module reports to a ModuleCallback. */
    constructor(callback: ModuleCallback, params: String) : this(ModuleResultView(callback), params)

    /**
     * The ModuleResultView serves as both the coroutine's lifecycle owner and the result view.
     */
    private constructor(host: ModuleResultView, params: String) : this(host, host, params)

    override fun getType(): Int = 1

    /**
     * Starts the same asynchronous load as run and returns Unit rather than data.
     */
    override fun getData() = run()

    override fun run() {
        lifecycleOwner.Main().launch {
            callback.notifyChanged()
            val resource = DictationRepository.getInstance().getDictationList(params)
            if (resource.isSuccess()) {
                resource.value?.let {
                    // A null or empty list only shows a toast, and no fragment is created.
                    if (it.data.list.isNullOrEmpty()) {
                        callback.showToast("内容正在整理中...")
                    } else {
                        // Words are tagged before the fragment receives the list.
                        it.data.list?.let {
                            it.forEach {
                                it.questionType = 1
                                it.recordType = 4
                            }
                        }
                        // The cast requires the list to be an ArrayList.
                        val fragment = DictationWrapperFragment.newInstance(it.data.list as ArrayList<DictationListBean.Word>)
                        val listenable = (fragment as? DictationListenable)
                        // A fragment that isn't DictationListenable is created but wired to
                        // neither this module nor the callback.
                        if (listenable != null) {
                            listenable.setListener(this@DictationModule)
                            callback.setListener(listenable)
                        }
                    }
                }
            }

            // Checked separately from the success branch, so any exception message is toasted.
            resource.exception?.let {
                callback.showToast(it.msg)
            }

            callback.hideLoading()
        }
    }

    override fun showWords(index: Int,
                           wordList: ArrayList<DictationListBean.Word>,
                           total: Int,
                           bitmaps: List<List<Bitmap>>) {
        // The list size is passed as the answered count, together with total and index.
        callback.showResult(wordList.size, total, index, wordList.toQLogs())
    }

    override fun updateCount(index: Int, total: Int) {
        // index is zero-based, so index 0 of 5 shows as 1/5.
        callback.setToolbarTitle("听写（${index + 1}/${total}）")
    }

    override fun setPlayed(id: Long, played: Boolean) {
        // toInt() keeps only the low 32 bits of the id.
        callback.setItemEnabled(id.toInt(), played)
    }

    private fun ArrayList<DictationListBean.Word>.toQLogs(): List<QLogBean> {
        val list = ArrayList<QLogBean>()
        forEach {
            val log = QLogBean()
            log.id = it.id
            log.qid = it.qid
            // Only a score of exactly 100 gives status 1; a score of 99 gives 0.
            log.status = if (it.score == 100) 1 else 0
            log.score = it.score
            log.userAnswer = it.answer ?: ""
            list.add(log)
        }
        return list
    }

}
