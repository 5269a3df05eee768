/*
 * Turns any phone-binding request error into a failure callback; the error object is not
 * inspected.
 */
package com.belvatia.activity.data.source

import io.reactivex.functions.Consumer

internal class BindPhoneErrorConsumer(private val callback: DataSource.PhoneBindCallback?) : Consumer<Throwable> {

    override fun accept(error: Throwable?) {
        callback?.onPhoneBindFail()
    }
}
