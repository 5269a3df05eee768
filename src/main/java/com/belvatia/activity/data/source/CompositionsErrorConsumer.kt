/*
 * Any error while loading compositions becomes a failure callback, the same one used for null
 * response data.
 */
package com.belvatia.activity.data.source

import io.reactivex.functions.Consumer

internal class CompositionsErrorConsumer(private val callback: DataSource.CompositionsLoadCallback?) : Consumer<Throwable> {

    override fun accept(error: Throwable?) {
        callback?.onCompositionsFail()
    }
}
