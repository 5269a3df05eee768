/*
 * Routes any error from the phone-registered check to the callback's onError, discarding the
 * throwable.
 */
package com.belvatia.activity.data.source

import io.reactivex.functions.Consumer

internal class CheckPhoneRegisteredErrorConsumer(private val callback: DataSource.PhoneRegisteredCallback?) : Consumer<Throwable> {

    override fun accept(error: Throwable?) {
        callback?.onError()
    }
}
