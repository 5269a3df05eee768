/*
 * Supplies a single, lazily created Rx error consumer that ignores every Throwable it receives.
 */
package com.belvatia.activity.ui.subject.video

import io.reactivex.functions.Consumer

class ErrorConsumer<T> private constructor(): Consumer<Throwable> {
    companion object {
        val instance: ErrorConsumer<Any> by lazy { ErrorConsumer<Any>() }
    }

    override fun accept(t: Throwable?) { }
}
