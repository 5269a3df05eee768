/*
 * Provides a shared Consumer that accepts Boolean values and does nothing with them.
 */
package com.belvatia.activity.widget.dialog

import io.reactivex.functions.Consumer

internal class IgnoreBooleanConsumer<T> : Consumer<Boolean> {
    override fun accept(t: Boolean) {

    }

    companion object {
        internal val instance = IgnoreBooleanConsumer<Any>()
    }
}
