/*
 * Silently discards any error from an Rx subscription.
 */
package com.belvatia.activity.http.repository

import io.reactivex.functions.Consumer

internal object IgnoreErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
    }
}
