/*
 * Supplies a single, lazily created Rx consumer that ignores every Boolean it receives.
 */
package com.belvatia.activity.ui.subject.video

import io.reactivex.functions.Consumer

class SuccessConsumer<T> private constructor(): Consumer<Boolean> {

    companion object {
        val instance: SuccessConsumer<Any> by lazy { SuccessConsumer<Any>() }
    }

    override fun accept(t: Boolean?) { }
}
