/*
 * Discards every Throwable, giving an Rx subscription an error handler that does nothing.
 */
package com.belvatia.activity.widget.video

import io.reactivex.functions.Consumer

internal object NoOpThrowableConsumer : Consumer<Throwable> {

    override fun accept(throwable: Throwable) = Unit
}
