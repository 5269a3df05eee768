package com.belvatia.activity.data.source

import io.reactivex.functions.Consumer

internal class CompositionsErrorConsumer<T: DataSource.CompositionsLoadCallback>(private val callback: T?): Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        // The throwable is dropped, so callers learn only that loading failed.
        callback?.onCompositionsFail()
    }
}
