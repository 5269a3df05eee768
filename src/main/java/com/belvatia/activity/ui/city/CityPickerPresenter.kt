/*
 * Loads the cities off the main thread and answers search text by switching the view's states.
 * requestCities copies the database file before reading it, so the read finds the file in place.
 */
package com.belvatia.activity.ui.city

import android.content.Context
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Loads the cities from the city.db asset (copied to the databases folder first) and searches them
 * by name or pinyin.
 */
class CityPickerPresenter(context: Context?, private val view: CityPickerContract.View) :
    CityPickerContract.Presenter {

    private val db = CityPickerDb(context)

    override fun start() {
    }

    override fun requestCities() {
        view.showContentLoading()
        // The copy and the read run together on an io thread; a failure in either one shows the
        // error state.
        view.addDisposable(Observable.fromCallable {
            db.copyDBFile()
            db.getAllCities()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view.showContent()
                view.onCitiesLoaded(it)
            }, { view.showError() }))
    }

    override fun findCity(city: String) {
        // Empty text hides every search view and brings back the full list.
        if (city.isEmpty()) {
            view.hideSearchClear()
            view.hideSearchEmpty()
            view.hideSearchResult()
            view.showNormal()
            return
        }
        view.showSearchClear()
        view.hideNormal()
        // Queried synchronously on the calling thread for each change of text.
        val result = db.searchCity(city)
        if (result.isEmpty()) {
            view.hideSearchResult()
            view.showSearchEmpty()
        } else {
            view.hideSearchEmpty()
            view.onResultLoaded(result)
        }
    }
}
