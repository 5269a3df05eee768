/*
 * Reports failure to the daily share callback when the image download stream terminates with an
 * error.
 */
package com.belvatia.activity.data.source

import io.reactivex.functions.Consumer

internal class DailyShareDownloadErrorConsumer(
    private val callback: DataSource.DailyShareCallback?
) : Consumer<Throwable> {

    override fun accept(error: Throwable?) {
        callback?.onDailyShareFail()
    }
}
