/*
 * Reports any verification-code stream error as onCodeSendFail with a single fixed message and
 * discards the Throwable.
 */
package com.belvatia.activity.data.source

import io.reactivex.functions.Consumer

internal class VerifyCodeErrorConsumer<T: DataSource.VerifyCodeCallback>(private val callback: T?): Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        callback?.onCodeSendFail("网络错误")
    }
}
