/*
 * Turns the server response into the book list: only the textbooks of the first data entry are
 * kept, and they are saved to the local database so the next local load finds them. A null data
 * field gives an empty list and saves nothing.
 */
package com.belvatia.activity.ui.fingerreader.main

import com.belvatia.activity.data.db.FingerReaderDbUtils
import com.belvatia.activity.data.model.FingerReaderBookData
import com.belvatia.activity.data.model.FingerReaderBookListBean
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

internal object GetBookListRemoteDisposable : Function<FingerReaderBookListBean, ObservableSource<List<FingerReaderBookData>>> {
    override fun apply(t: FingerReaderBookListBean): ObservableSource<List<FingerReaderBookData>> {
        val list = ArrayList<FingerReaderBookData>()
        if (t.data != null) {
            t.data?.let {
                list.addAll(it[0].textBook)
                FingerReaderDbUtils.instance().saveBookList(list)
            }
        }
        return Observable.just(list)
    }
}
