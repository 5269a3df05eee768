/*
 * Discards every Boolean it receives, so a subscription can ignore emitted values.
 */
package com.belvatia.activity.widget.video

import io.reactivex.functions.Consumer

internal object NoOpBooleanConsumer : Consumer<Boolean> {

    override fun accept(bool: Boolean) = Unit
}
