/*
 * Reports failure to the optional callback with its stored direction. The Throwable is passed on
 * when it is an ApiException; any other error becomes ApiException(10000).
 */
package com.belvatia.activity.data.source

import com.belvatia.activity.http.ApiException

import io.reactivex.functions.Consumer

class SubClassesFailConsumer(private val callback: DataSource.SubClassLoadCallback?, private val direction: Int): Consumer<Throwable> {
    override fun accept(it: Throwable) {
        val e = if (it is ApiException) it else null
        callback?.onSubClassFail(direction, e ?: ApiException(10000))
    }
}
