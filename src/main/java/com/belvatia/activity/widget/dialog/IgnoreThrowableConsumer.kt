/*
 * Provides a shared Consumer that accepts errors and discards them without any handling.
 */
package com.belvatia.activity.widget.dialog

import io.reactivex.functions.Consumer

internal class IgnoreThrowableConsumer<T> : Consumer<Throwable> {
    override fun accept(t: Throwable) {

    }

    companion object {
        internal val instance = IgnoreThrowableConsumer<Any>()
    }
}
