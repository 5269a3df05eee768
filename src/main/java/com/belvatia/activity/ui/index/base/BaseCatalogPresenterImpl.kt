package com.belvatia.activity.ui.index.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.belvatia.activity.ui.switchbook.SwitchBookActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * Loads the catalogue (B) of the saved book, builds its rows (D) and hands them and the book's header
 * to the view. firstId is the saved book, -1 when none is saved (the subclass then loads by
 * secondId, the saved grade). Subclasses with @Subscribe methods get events while started.
 */
abstract class BaseCatalogPresenterImpl<B, D, A, V : BaseCatalogView<D, A>>(
    protected val context: Context?,
    protected val view: V
) : BaseCatalogPresenter<B, D> {

    protected var firstId = -1
    protected var secondId = -1
    /** The catalogue last loaded, null until one is. */
    protected var data: B? = null
    private var loading: Disposable? = null

    abstract fun loadData(): Observable<B?>?

    abstract fun buildCatalogItems(data: B?): MutableList<D>

    abstract fun getBookTitle(data: B?): String

    abstract fun getBookEdition(data: B?): String

    abstract fun getCoverUrl(data: B?): String

    abstract fun getSavedSubject(): Int

    abstract fun getSavedGrade(): Int

    abstract fun saveSubject(value: Int)

    abstract fun saveGrade(value: Int)

    /** The rows and the header are shown. */
    abstract fun onCatalogLoaded()

    override fun start() {
        if (!EventBus.getDefault().isRegistered(this)) {
            try {
                EventBus.getDefault().register(this)
            } catch (e: RuntimeException) {
                // a presenter without @Subscribe methods gets no events
            }
        }
        firstId = getSavedSubject()
        secondId = getSavedGrade()
        retry()
    }

    @Suppress("UNCHECKED_CAST")
    override fun getDataObservable(): Observable<B>? = loadData() as Observable<B>?

    override fun getTitle(param: B?) = getBookTitle(param)

    override fun getSubtitle(param: B?) = getBookEdition(param)

    override fun getTag(param: B?) = getCoverUrl(param)

    override fun loadItems(param: B?): List<D> = buildCatalogItems(param)

    override fun retry() {
        val request = getDataObservable()
        if (request == null) {
            view.showEmptyBook()
            return
        }
        loading?.dispose()
        view.showContentLoading()
        loading = request.subscribeOn(Schedulers.io())
            .map { Pair(it, loadItems(it)) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (data, items) ->
                this.data = data
                view.getHeaderData()?.update(getTitle(data), getSubtitle(data), getTag(data))
                if (items.isEmpty()) view.showEmptyLoading() else view.setItems(items)
                onCatalogLoaded()
            }, {
                it.printStackTrace()
                view.showError()
            })
        loading?.let { view.addDisposable(it) }
    }

    /**
     * Opens the book switch for the subject; type 12 lets it choose the subject too. The chosen
     * book comes back in onActivityResult.
     */
    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
        SwitchBookActivity.launch(view as? Activity, positionStart, secondId, 1, itemCount, REQUEST_SWITCH_BOOK)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_SWITCH_BOOK || resultCode != Activity.RESULT_OK || data == null) return
        firstId = data.getIntExtra("id", -1)
        secondId = data.getIntExtra("grade", secondId)
        saveSubject(firstId)
        saveGrade(secondId)
        retry()
    }

    override fun onItemSelected(position: Int) {
    }

    override fun onItemRemoved(position: Int) {
    }

    override fun getSpanCount() = 1

    override fun getHeaderHeight() = 0

    override fun onDetach() {
        stop()
    }

    override fun stop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        loading?.dispose()
        loading = null
    }

    companion object {
        const val REQUEST_SWITCH_BOOK = 1201
    }
}
