/*
 * Error consumer that drops the Throwable's details and reports a post failure to the optional
 * callback.
 */
package com.belvatia.activity.data.source

import io.reactivex.functions.Consumer

class UserInfoPostFailConsumer(private val callback: DataSource.PostInfoCallback?): Consumer<Throwable> {
    override fun accept(it: Throwable) {
        callback?.onInfoPostFail()
    }
}
