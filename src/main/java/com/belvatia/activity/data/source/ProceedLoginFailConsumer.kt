/*
 * Error consumer that drops the Throwable's details and reports a login failure to the optional
 * callback.
 */
package com.belvatia.activity.data.source

import io.reactivex.functions.Consumer

class ProceedLoginFailConsumer(private val callback: DataSource.LoginCallback?): Consumer<Throwable> {
    override fun accept(it: Throwable) {
        callback?.onLoginFail()
    }
}
