/*
 * Reports a punch stream error through onPunchFail: an ApiException is passed on as is, and any
 * other Throwable is replaced by ApiException(10000).
 */
package com.belvatia.activity.data.source

import com.belvatia.activity.http.ApiException

import io.reactivex.functions.Consumer

internal class PunchErrorConsumer<T: DataSource.PunchCallback>(private val callback: T?): Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        val error = (throwable as? ApiException)
        callback?.onPunchFail(error ?: ApiException(10000))
    }
}
