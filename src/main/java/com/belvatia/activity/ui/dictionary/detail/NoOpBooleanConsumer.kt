/*
 * Ignores each Boolean emission; used where only the error and completion callbacks matter.
 */
package com.belvatia.activity.ui.dictionary.detail

import io.reactivex.functions.Consumer

internal object NoOpBooleanConsumer : Consumer<Boolean> {

    override fun accept(t: Boolean?) {
        //no op
    }
}
