/*
 * Reads all saved books from the local database and emits them once. It fails with an "empty"
 * error when the result is null or empty, which the presenter treats as the signal to fetch
 * remotely.
 */
package com.belvatia.activity.ui.fingerreader.main

import com.belvatia.activity.data.db.FingerReaderDbUtils
import com.belvatia.activity.data.model.FingerReaderBookData
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal object GetBookListLocalDisposable : ObservableOnSubscribe<List<FingerReaderBookData>> {
    override fun subscribe(emitter: ObservableEmitter<List<FingerReaderBookData>>) {
        var list = FingerReaderDbUtils.instance().getAllBook()
        if (!list.isNullOrEmpty()) {
            emitter.onNext(list)
            emitter.onComplete()
        } else {
            emitter.onError(IllegalArgumentException("empty"))
        }
    }
}
