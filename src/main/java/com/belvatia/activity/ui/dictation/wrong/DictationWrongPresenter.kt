/*
 * Loads a book's wrong words from the database and keeps them together with the subset the user
 * has picked. Every selection change reports whether the subset is non-empty, so the view can
 * enable starting, and starting hands the subset to a new stage. While registered with EventBus
 * between start and stop, any DictationNotifyBean reloads the list.
 */
package com.belvatia.activity.ui.dictation.wrong

import android.content.Context
import com.belvatia.activity.data.db.DictationDbUtils
import com.belvatia.activity.data.model.DictationNotifyBean
import com.belvatia.activity.data.model.DictationWordData
import com.belvatia.activity.ui.dictation.stage.DictationStageFragment
import com.belvatia.activity.utils.applyUISchedulers
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DictationWrongPresenter(private val context: Context?, private val view: DictationWrongContract.View) : DictationWrongContract.Presenter {

    private var bookId: Long = 0

    private var words: MutableList<DictationWordData> = arrayListOf()

    private var selectWords: MutableList<DictationWordData> = arrayListOf()

    override fun start() {
        // Falls back to 0 when the view is not this fragment or has no arguments.
        bookId = (view as? DictationWrongFragment)?.arguments?.getLong("bookId") ?: 0
        EventBus.getDefault().register(this)
    }

    override fun inflated() {
        val disposable = Observable.create<List<DictationWordData>> { emitter ->
            val list = DictationDbUtils.queryWrongWordByBookId(bookId)
            // A null query result emits nothing but completion, so onWordsLoaded is not called.
            list?.let {
                emitter.onNext(it)
            }
            emitter.onComplete()
        }.applyUISchedulers().subscribe({
            words.clear()
            words.addAll(it)
            view.onWordsLoaded(words)
        }, {
            view.showError()
        })
        disposable?.let {
            // The loading state is shown once the subscription exists, and the disposable is
            // handed to the view.
            view.showContentLoading()
            view.addDisposable(it)
        }
    }

    override fun addAll() {
        selectWords.clear()
        selectWords.addAll(words)
        view.setBtnStatus(!selectWords.isNullOrEmpty())
    }

    override fun removeAll() {
        selectWords.clear()
        view.setBtnStatus(!selectWords.isNullOrEmpty())
    }

    override fun add(word: DictationWordData) {
        selectWords.add(word)
        view.setBtnStatus(!selectWords.isNullOrEmpty())
    }

    override fun remove(word: DictationWordData) {
        // Removes one equal entry, and the button turns off once the last one is gone.
        selectWords.remove(word)
        view.setBtnStatus(!selectWords.isNullOrEmpty())
    }

    override fun onClickStart() {
        // The cast passes the same selection list, not a copy, into the new stage's arguments.
        view.goStage(DictationStageFragment.newInstance(selectWords as ArrayList<DictationWordData>))
    }

    override fun stop() {
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDictationNotified(notify: DictationNotifyBean) {
        inflated()
    }
}
