/*
 * Accepts errors from the correct-wrong request and does nothing with them.
 */
package com.belvatia.activity.data.source

import io.reactivex.functions.Consumer

internal object CorrectWrongErrorConsumer : Consumer<Throwable> {

    override fun accept(error: Throwable?) {

    }
}
