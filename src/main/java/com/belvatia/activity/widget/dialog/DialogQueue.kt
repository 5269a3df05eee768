package com.belvatia.activity.widget.dialog

import android.app.Activity
import com.belvatia.activity.data.model.BaseBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Pop-ups of a screen, one after another in the order they were added. Each entry fetches its
 * bean, asks its filter, and when accepted runs its action (which usually shows a dialog); then
 * the next entry follows. Entries are taken only while the queue is shown and not paused; an
 * entry whose request fails or yields nothing is skipped.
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
    private var shown = false
    private var paused = false
    private var busy = false

    fun <T : BaseBean> enqueue(request: Observable<T>, filter: DialogFilter, action: DialogAction) {
        entries.add(Entry(request, filter, action))
        next()
    }

    fun show() {
        shown = true
        next()
    }

    fun hide() {
        shown = false
    }

    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
        next()
    }

    private fun next() {
        if (!shown || paused || busy || entries.isEmpty()) return
        if (activity != null && (activity.isFinishing || activity.isDestroyed)) return
        take(entries.removeAt(0))
    }

    private fun <T : BaseBean> take(entry: Entry<T>) {
        busy = true
        entry.request.firstElement()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bean ->
                busy = false
                if (entry.filter.accept(bean)) entry.action.show(bean)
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
