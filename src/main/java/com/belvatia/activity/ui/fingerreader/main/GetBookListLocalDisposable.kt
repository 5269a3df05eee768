package com.belvatia.activity.ui.fingerreader.main

import com.belvatia.activity.data.db.FingerReaderDbUtils
import com.belvatia.activity.data.model.FingerReaderBookData
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * Emits the cached list once and completes; a null or empty list becomes an error.
 */
internal object GetBookListLocalDisposable : ObservableOnSubscribe<List<FingerReaderBookData>> {
    override fun subscribe(ob: ObservableEmitter<List<FingerReaderBookData>>) {
        var list = FingerReaderDbUtils.instance().getAllBook()
        if (!list.isNullOrEmpty()) {
            ob.onNext(list)
            ob.onComplete()
        } else {
            ob.onError(IllegalArgumentException("empty"))
        }
    }
}
