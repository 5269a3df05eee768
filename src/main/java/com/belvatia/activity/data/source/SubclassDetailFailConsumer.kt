/*
 * Error consumer that drops the Throwable's details and reports a detail-loading failure to the
 * optional callback.
 */
package com.belvatia.activity.data.source

import io.reactivex.functions.Consumer

class SubclassDetailFailConsumer(private val callback: DataSource.SubclassDetailCallback?): Consumer<Throwable> {
    override fun accept(it: Throwable) {
        callback?.onSubclassFail()
    }
}
