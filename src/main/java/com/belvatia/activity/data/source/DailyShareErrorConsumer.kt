/*
 * Reports failure when the daily share request itself errors, before any download begins.
 */
package com.belvatia.activity.data.source

import io.reactivex.functions.Consumer

internal class DailyShareErrorConsumer(private val callback: DataSource.DailyShareCallback?) : Consumer<Throwable> {

    override fun accept(error: Throwable?) {
        callback?.onDailyShareFail()
    }
}
