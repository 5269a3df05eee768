/*
 * Loads the wrong-note list for WrongNoteView, remembers which cell was opened, and lowers that
 * cell's count when a correction event arrives. start has to run before events can arrive, since
 * it registers this object on the default EventBus, and stop unregisters it. openDetail records
 * selectedPosition and selectedName, and onCorrectResultNotify later reads them to subtract the
 * corrected count and build its message. wrongNotes holds the list from the last successful load
 * and is handed back to the view on each update.
 */
package com.belvatia.activity.ui.wrongnote

import android.content.Context
import com.belvatia.activity.applyUISchedulers
import com.belvatia.activity.http.repository.WrongNoteRepository
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.data.model.WrongNoteData
import com.belvatia.activity.Main
import com.belvatia.activity.toast
import com.belvatia.activity.ui.wrongnote.detail.WrongNoteDetailActivity
import com.belvatia.activity.utils.NetworkUtils
import com.belvatia.activity.utils.SyncTimeHelper
import io.reactivex.Observable
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WrongNotePresenter(private val context: Context?, private val view: WrongNoteView) :
    WrongNoteListPresenter {

    /**
     * Stays -1 until openDetail records a tapped cell.
     */
    private var selectedPosition = -1
    private var wrongNotes: ArrayList<WrongNoteData>? = null
    private var selectedName = ""

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCorrectResultNotify(notify: WrongNoteCorrectEvent) {
        notify.let {
            val correct = it.count
            val id = it.id
            val subscribe = Observable.create<String> {
                if (id.isNotEmpty() && wrongNotes != null) {
                    if (wrongNotes!!.isNotEmpty()) {
                        if (selectedPosition < wrongNotes!!.size) {
                            // Subtracts the corrected count from the opened note, so total 10 with
                            // count 3 becomes 7.
                            wrongNotes!![selectedPosition].total = wrongNotes!![selectedPosition].total - correct
                        }
                    }
                }
                it.onNext(id)
                it.onComplete()
            }.applyUISchedulers().subscribe({
                // A count of zero updates the grid without a toast.
                if (correct != 0) {
                   context?.toast("本次纠正了${correct}道" + selectedName)
                }
                view.setWrongNotes(false,wrongNotes!!)
                view.hideLoading()
            },{
                view.hideLoading()
            })
            // Loading is shown only after subscribing, and both the success and error handlers
            // hide it.
            if (subscribe != null) {
                view.showLoading()
                view.addDisposable(subscribe)
            }
        }
    }


    override fun loadWrongNotes() {
        if (context != null) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                view.showNetworkUnavailable()
            } else{
                view.showContentLoading()
                (view as WrongNoteActivity).Main().launch {
                    val result = WrongNoteRepository.instance.getWrongNoteHomePage(0)
                    // A failed request shows the empty state rather than an error.
                    if (result.exception != null) {
                        view.showEmpty()
                    } else {
                        val resultData = result.value?.data
                        if (!resultData.isNullOrEmpty()) {
                            wrongNotes = resultData
                            // Drops notes with nothing in them: total 0, correct 0 and collectNum
                            // 0 is removed, but total 0 with correct 2 stays.
                            wrongNotes!!.removeAll { it.total == 0 && it.correct == 0 && it.collectNum == 0 }
                            if (wrongNotes!!.isNotEmpty()) {
                                view.setWrongNotes(true,wrongNotes!!)
                            } else {
                                view.showEmpty()
                            }
                        } else {
                            view.showEmpty()
                        }
                    }
                }
            }
        }
    }

    override fun start() {
        EventBus.getDefault().register(this)
        SyncTimeHelper.singleton.setModule(4)
    }

    override fun stop() {
        EventBus.getDefault().unregister(this)
    }

    override fun openDetail(position: Int, data: WrongNoteData?) {
        // A null item shows a toast and opens nothing.
        if (data == null) {
            context?.toast("当前无错题")
            return
        }
        if (context != null) {
            selectedPosition = position
            selectedName = data.name!!
            // Clears hasNew so the redrawn cell hides its red dot.
            wrongNotes?.get(selectedPosition)?.hasNew = 0
            view.refresh(selectedPosition)
            WrongNoteDetailActivity.launch(context, data)
        }
    }

}
