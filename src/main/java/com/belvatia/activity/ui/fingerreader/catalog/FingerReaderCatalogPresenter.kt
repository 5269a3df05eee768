/*
 * Loads a textbook over the network and flattens its lesson list into catalog rows, grouping
 * lessons under a unit header row. start must run first, since it reads the account and the book
 * id from the fragment's arguments. requestBook caches the response data, emits a
 * FlatFingerReaderBean to the view and registers the subscription with the view. onClickClass
 * later reads the cached data to build a FingerReaderStageFragment.
 */
package com.belvatia.activity.ui.fingerreader.catalog

import android.content.Context

import com.belvatia.activity.data.db.AccountUtils
import com.belvatia.activity.data.db.FingerReaderDbUtils
import com.belvatia.activity.data.model.Account
import com.belvatia.activity.data.model.FingerReaderClass
import com.belvatia.activity.data.model.FingerReaderData
import com.belvatia.activity.data.model.FlatFingerReaderBean
import com.belvatia.activity.http.ApiService
import com.belvatia.activity.http.XXBRetrofit
import com.belvatia.activity.ui.fingerreader.stage.FingerReaderStageFragment
import com.belvatia.activity.utils.applyUISchedulers
import com.belvatia.activity.utils.filterResponse
import com.belvatia.activity.utils.NetworkUtils

import io.reactivex.Observable

class FingerReaderCatalogPresenter(
    private val context: Context?,
    private val view: FingerReaderCatalogContract.View
): FingerReaderCatalogContract.Presenter {

    private var account: Account? = null
    private var id: Long? = null
    /**
     * The latest response data, kept for onClickClass; it is null before the first successful
     * load, and the stage then gets null arguments.
     */
    private var data: FingerReaderData? = null

    override fun start() {
        account = AccountUtils.instance.getAccount()

        // The id is read only when the view is the fragment; any other view leaves it null, so
        // requestBook and deleteBook do nothing.
        if (view is FingerReaderCatalogFragment) {
            id = view.arguments?.getLong("id")
        }
    }

    override fun requestBook() {
        if (context == null) {
            return
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            view.showNetworkUnavailable()
        } else {
            // A null id skips the request entirely, so the loading state is never shown.
            id?.also {
                XXBRetrofit.getInstance().create(ApiService::class.java)?.getFingerReaderBook(it.toString())
                    ?.filterResponse()
                    ?.flatMap {
                        this.data = it.data

                        // Example: lessons (U1, L1), (U1, L2), (U2, L3) become the rows [U1
                        // header, L1, L2, U2 header, L3]. Header rows carry an empty class name
                        // and the pageListIndex of their first lesson.
                        val list = ArrayList<FingerReaderClass>()

                        val category = it.data?.category
                        if (category != null && category.isNotEmpty()) {
                            // Each new unit gets a header row before its lessons
                            var lastUnitName = ""
                            category.forEach { lesson ->
                                if (lastUnitName != lesson.unitName) {
                                    list.add(FingerReaderClass(lesson.pageListIndex, lesson.unitName ?: "", ""))
                                    lastUnitName = lesson.unitName ?: ""
                                }
                                list.add(FingerReaderClass(lesson.pageListIndex, lesson.unitName ?: "", lesson.className ?: ""))
                            }
                            // it.data cannot be null here because category was read from it and
                            // found non-empty.
                            Observable.just(FlatFingerReaderBean(it.data!!, list))
                        } else {
                            Observable.just(FlatFingerReaderBean(null, null))
                        }
                    }?.applyUISchedulers()
                    ?.subscribe({
                        view.onBookLoaded(it)
                        view.showContent()
                    }, {
                        // Failures from the request, filterResponse or the flattening all end in
                        // the error state.
                        view.showError()
                    })?.also {
                        // Loading is shown once the subscription exists, and the view takes the
                        // disposable so it can be released with the screen.
                        view.showContentLoading()
                        view.addDisposable(it)
                    }
            }
        }
    }

    override fun deleteBook() {
        id?.also {
            // Deletes the locally stored book by id; no network call is involved.
            FingerReaderDbUtils.instance().deleteBook(it)
        }
    }

    override fun onClickClass(clazz: FingerReaderClass?) {
        // Only rows with itemType 2 open a stage, and all other rows or a null row are ignored.
        if (clazz?.itemType == 2) {
            view.showStage(
                FingerReaderStageFragment.newInstance(
                    data?.pageList,
                    clazz?.pageListIndex,
                    data?.mp3PathRoot,
                    data?.imgPathRoot,
                    false,
                    data?.id
                )
            )
        }
    }

}
