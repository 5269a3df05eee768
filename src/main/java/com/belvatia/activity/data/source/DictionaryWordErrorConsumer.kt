/*
 * Maps any stream error in a dictionary lookup to onWordFail and ignores the details of the
 * Throwable.
 */
package com.belvatia.activity.data.source

import io.reactivex.functions.Consumer

internal class DictionaryWordErrorConsumer<T: DataSource.DictionaryWordCallback>(private val callback: T?): Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        callback?.onWordFail()
    }

}
