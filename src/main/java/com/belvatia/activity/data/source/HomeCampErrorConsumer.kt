/*
 * Forwards an ApiException unchanged; any other error is replaced by a new ApiException with code
 * 10000.
 */
package com.belvatia.activity.data.source

import com.belvatia.activity.http.ApiException

import io.reactivex.functions.Consumer

internal class HomeCampErrorConsumer(private val callback: DataSource.HomeCampCallback?) : Consumer<Throwable> {

    override fun accept(error: Throwable?) {
        callback?.onHomeCampFail(error as? ApiException ?: ApiException(10000))
    }
}
