/*
 * Keeps an ApiException as is and wraps every other error as ApiException code 10000 before
 * reporting failure.
 */
package com.belvatia.activity.data.source

import com.belvatia.activity.http.ApiException

import io.reactivex.functions.Consumer

internal class HomePageErrorConsumer(private val callback: DataSource.HomePageCallback?) : Consumer<Throwable> {

    override fun accept(error: Throwable?) {
        callback?.onHomePageFail(error as? ApiException ?: ApiException(10000))
    }
}
