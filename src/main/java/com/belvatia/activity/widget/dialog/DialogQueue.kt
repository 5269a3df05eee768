package com.belvatia.activity.widget.dialog

import android.app.Activity
import com.belvatia.activity.data.model.BaseBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Pop-ups of a screen, one after another in the order they were added. Each entry fetches its
 * bean; when the bean's status is true and the filter accepts it, its action runs (which usually
 * shows a dialog); then the next entry follows. An entry whose request fails or yields nothing is
 * skipped. The callers name the controls from their screen's side: hide() (nothing covers the
 * screen) lets the queue run and show() (another screen is shown over it) stops it; resume() holds
 * the queue while an entry's own dialog is open and pause() lets it go on.
 */
class DialogQueue private constructor(private val activity: Activity?) {

    interface DialogFilter {
        fun <T : BaseBean> accept(bean: T): Boolean
    }

    interface DialogAction {
        fun <T : BaseBean> show(bean: T)
    }

    private class Entry<T : BaseBean>(val request: Observable<T>, val filter: DialogFilter, val action: DialogAction)

    private val entries = ArrayList<Entry<*>>()
    private var running = false
    private var held = false
    private var busy = false
    private var current: Disposable? = null
    private var pending: Entry<*>? = null

    fun <T : BaseBean> enqueue(request: Observable<T>, filter: DialogFilter, action: DialogAction) {
        entries.add(Entry(request, filter, action))
        next()
    }

    fun show() {
        running = false
        if (busy) {
            current?.dispose()
            pending?.let { entries.add(0, it) }
            busy = false
        }
    }

    fun hide() {
        running = true
        next()
    }

    fun pause() {
        held = false
        next()
    }

    fun resume() {
        held = true
    }

    private fun next() {
        if (!running || held || busy || entries.isEmpty()) return
        if (activity != null && (activity.isFinishing || activity.isDestroyed)) return
        take(entries.removeAt(0))
    }

    private fun <T : BaseBean> take(entry: Entry<T>) {
        busy = true
        pending = entry
        current = entry.request.firstElement()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bean ->
                busy = false
                if (bean.status && entry.filter.accept(bean)) entry.action.show(bean)
                next()
            }, {
                busy = false
                next()
            }, {
                busy = false
                next()
            })
    }

    class DialogQueueBuilder(private val activity: Activity?) {
        private val queue = DialogQueue(activity)

        fun <T : BaseBean> add(request: Observable<T>, filter: DialogFilter, action: DialogAction): DialogQueueBuilder {
            queue.entries.add(Entry(request, filter, action))
            return this
        }

        fun build(): DialogQueue = queue
    }
}
