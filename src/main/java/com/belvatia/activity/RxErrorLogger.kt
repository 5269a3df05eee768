/*
 * Global RxJava error consumer that logs each throwable's message, or a fixed fallback when it has
 * none.
 */
package com.belvatia.activity

import com.belvatia.activity.utils.LogUtils

import io.reactivex.functions.Consumer

object RxErrorLogger : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        LogUtils.error(throwable.message ?: "some error happens in RxJava")
    }

}
